/*
 * Holds one rock record as Db stores it: row id, owning club id, sheet number, colour, rock number
 * and note. It also maps its colour to display colours. getBackgroundColour gives a fill for each
 * listed colour, and getTextColour picks a contrasting text colour for that fill. Any other colour
 * falls back to a shared default in both.
 */
package com.jallenex.rockbookplus.model;

import android.graphics.Color;

public class Rock {
    /**
     * Stays 0 until set; Db fills it from the row's _id.
     */
    private long id;
    private long clubId;
    private int sheetNumber;
    /**
     * Null until set, for example on a Rock returned by getRockById when no row matched.
     */
    private Colour.Colours colour;
    private int rockNumber;
    private String note;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public int getSheetNumber() {
        return sheetNumber;
    }

    public void setSheetNumber(int sheetNumber) {
        this.sheetNumber = sheetNumber;
    }

    public Colour.Colours getColour() {
        return colour;
    }

    public void setColour(Colour.Colours colour) {
        this.colour = colour;
    }

    public int getRockNumber() {
        return rockNumber;
    }

    public void setRockNumber(int rockNumber) {
        this.rockNumber = rockNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * BLACK, BLUE and RED get light text, while GREEN, WHITE and YELLOW get dark text; any other
     * enum value takes the default.
     */
    public int getTextColour() {
        switch (colour) {
            case BLACK:
            case BLUE:
            case RED:
                //white
                return Color.parseColor("#ffffff");
            case GREEN:
            case WHITE:
            case YELLOW:
                //black
                return Color.parseColor("#000000");
            default:
                //grey
                return Color.parseColor("#cccccc");
        }
    }

    /**
     * Color.parseColor with a six-digit "#rrggbb" string returns a fully opaque ARGB int.
     */
    public int getBackgroundColour() {
        switch (colour) {
            case BLACK:
                return Color.parseColor("#000000");
            case BLUE:
                return Color.parseColor("#0000ff");
            case RED:
                return Color.parseColor("#ff0000");
            case GREEN:
                return Color.parseColor("#00ff00");
            case WHITE:
                return Color.parseColor("#ffffff");
            case YELLOW:
                return Color.parseColor("#ffff00");
            default:
                return Color.parseColor("#cccccc");
        }
    }
}
