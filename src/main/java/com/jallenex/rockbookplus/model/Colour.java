/*
 * Converts a sheet colour between the Colours enum, stored integer codes and localized display
 * names. The integer conversions are inverse for codes 0 to 5, which follow the enum's declaration
 * order. Each lookup is an if-else chain, and any input that matches no branch falls back to BLUE
 * or an empty string.
 */
package com.jallenex.rockbookplus.model;

import android.content.Context;

import com.jallenex.rockbookplus.R;

public class Colour {
    public enum Colours {
        BLUE, YELLOW, RED, WHITE, BLACK, GREEN
    }

    /**
     * BLUE is 0 and GREEN is 5, and a null colour also yields 0 because it matches no branch.
     */
    public static int convertColourToInt(Colours colour) {
        int value = 0;
        if (colour == Colours.YELLOW) value = 1;
        else if (colour == Colours.RED) value = 2;
        else if (colour == Colours.WHITE) value = 3;
        else if (colour == Colours.BLACK) value = 4;
        else if (colour == Colours.GREEN) value = 5;
        return value;
    }

    /**
     * Any number outside 1 to 5, such as the -1 default used when an intent lacks the colour
     * extra, maps to BLUE.
     */
    public static Colours convertIntToColour(int number) {
        Colours colours = Colours.BLUE;
        if (number == 1) colours = Colours.YELLOW;
        else if (number == 2) colours = Colours.RED;
        else if (number == 3) colours = Colours.WHITE;
        else if (number == 4) colours = Colours.BLACK;
        else if (number == 5) colours = Colours.GREEN;
        return colours;
    }

    /**
     * Compares against the current locale's resource strings, so a name from another locale or a
     * null input falls back to BLUE.
     */
    public static Colours convertStringToColour(Context context, String colour) {
        Colours colours = Colours.BLUE;
        String yellow = context.getString(R.string.yellow);
        String red = context.getString(R.string.red);
        String white = context.getString(R.string.white);
        String black = context.getString(R.string.black);
        String green = context.getString(R.string.green);
        if (yellow.equals(colour)) colours = Colours.YELLOW;
        else if (red.equals(colour)) colours = Colours.RED;
        else if (white.equals(colour)) colours = Colours.WHITE;
        else if (black.equals(colour)) colours = Colours.BLACK;
        else if (green.equals(colour)) colours = Colours.GREEN;
        return colours;
    }

    public static String convertColourToString(Context context, Colours colour) {
        // Stays empty only when colour is null, since every enum constant has a branch below.
        String result = "";
        if (colour == Colours.BLUE) result = context.getString(R.string.blue);
        else if (colour == Colours.YELLOW) result = context.getString(R.string.yellow);
        else if (colour == Colours.RED) result = context.getString(R.string.red);
        else if (colour == Colours.WHITE) result = context.getString(R.string.white);
        else if (colour == Colours.BLACK) result = context.getString(R.string.black);
        else if (colour == Colours.GREEN) result = context.getString(R.string.green);
        return result;
    }
}
