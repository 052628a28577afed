/*
 * Checks the model layer directly, without screens. It covers club name uniqueness and order, the
 * all-clubs share text, the blank rock returned for an unknown id, the two-way colour conversions
 * with their fallbacks, and rock text and background colours. The db field opens the same database
 * that the test helpers use.
 */
package com.jallenex.rockbookplus;

import static org.junit.Assert.*;

import android.content.Context;

import com.jallenex.rockbookplus.model.Club;
import com.jallenex.rockbookplus.model.Colour;
import com.jallenex.rockbookplus.model.Colour.Colours;
import com.jallenex.rockbookplus.model.Db;
import com.jallenex.rockbookplus.model.Rock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Db db = Ui.db();

    @Test
    public void clubNamesAreUniqueCaseSensitivelyAndSorted() {
        assertTrue(db.addClub("Perth"));
        assertTrue(db.addClub("Alloa"));
        assertFalse(db.addClub("Perth"));
        // Uniqueness is case-sensitive: lowercase perth is a new club, and it sorts after Perth.
        assertTrue(db.addClub("perth"));
        List<String> names = new ArrayList<>();
        for (Club club : db.getAllClubs()) {
            names.add(club.getName());
        }
        assertEquals(Arrays.asList("Alloa", "Perth", "perth"), names);
        // An unknown club id gives null, unlike the unknown rock id below.
        assertNull(db.getClub(999));
    }

    @Test
    public void shareStringLeavesOutRocksWithoutNotes() {
        long clubId = Ui.onlyClub("Perth");
        db.addRock(Ui.rock(clubId, 2, Colours.GREEN, 1, null));
        db.addRock(Ui.rock(clubId, 2, Colours.GREEN, 4, "draws well"));
        // Rock 1 has no note and is left out. Rock 4 appears as its colour and number, then its
        // note, after the club name and sheet header, followed by four line breaks.
        assertEquals("Perth\n\nSheet #2\nGreen #4\ndraws well\n\n\n\n", db.getShareString(context));
    }

    @Test
    public void missingRockIsBlank() {
        // An unknown rock id yields a rock with default fields: id 0, with null colour and note.
        Rock rock = db.getRockById(42);
        assertEquals(0, rock.getId());
        assertNull(rock.getColour());
        assertNull(rock.getNote());
    }

    @Test
    public void colourMappingsInvertEachOtherWithBlueFallback() {
        for (Colours colour : Colours.values()) {
            assertEquals(colour, Colour.convertIntToColour(Colour.convertColourToInt(colour)));
            assertEquals(colour, Colour.convertStringToColour(context, Colour.convertColourToString(context, colour)));
        }
        // A null colour maps to 0 and to an empty string. The ints -1 and 6, a null name and an
        // unknown name all fall back to BLUE.
        assertEquals(0, Colour.convertColourToInt(null));
        assertEquals(Colours.BLUE, Colour.convertIntToColour(-1));
        assertEquals(Colours.BLUE, Colour.convertIntToColour(6));
        assertEquals(Colours.BLUE, Colour.convertStringToColour(context, null));
        assertEquals(Colours.BLUE, Colour.convertStringToColour(context, "Mauve"));
        assertEquals("", Colour.convertColourToString(context, null));
    }

    @Test
    public void lightRocksGetDarkTextAndDarkRocksLightText() {
        Rock rock = new Rock();
        rock.setColour(Colours.YELLOW);
        // Colours are ARGB ints: yellow gets black text 0xff000000, and blue gets white text
        // 0xffffffff.
        assertEquals(0xff000000, rock.getTextColour());
        assertEquals(0xffffff00, rock.getBackgroundColour());
        rock.setColour(Colours.BLUE);
        assertEquals(0xffffffff, rock.getTextColour());
        assertEquals(0xff0000ff, rock.getBackgroundColour());
    }
}
