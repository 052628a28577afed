package com.jallenex.rockbookplus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One sheet of a club: its number, its rock colour and the rocks read for it.
 */
public class Sheet {
    private int number;
    private Colour.Colours colour;
    private List<Rock> rocks = new ArrayList<>();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Colour.Colours getColour() {
        return colour;
    }

    public void setColour(Colour.Colours colour) {
        this.colour = colour;
    }

    public List<Rock> getRocks() {
        return rocks;
    }

    public void setRocks(List<Rock> rocks) {
        this.rocks = rocks;
    }
}
