/*
 * Tests the sheet screen, which shows one sheet's rocks as cards and edits notes in a dialog.
 * Setup stores red sheet 3 out of order, plus rocks on blue sheet 3 and red sheet 4. It then opens
 * red sheet 3, passing the colour in Colour's int form. Tests check that only the three red rocks
 * show, sorted by number, that a note is saved only on OK, and what the share text holds.
 */
package com.jallenex.rockbookplus;

import static com.jallenex.rockbookplus.Ui.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenex.rockbookplus.model.Colour;
import com.jallenex.rockbookplus.model.Colour.Colours;
import com.jallenex.rockbookplus.model.Db;
import com.jallenex.rockbookplus.model.Rock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SheetActivityTest {

    private SheetActivity activity;
    private long clubId;

    /** Sheet 3 red holds rocks 1 to 3 (added 3 first) with notes; sheet 3 blue and 4 red have rock 1. */
    @Before
    public void openSheet() throws Exception {
        clubId = onlyClub("Perth");
        Db db = db();
        // Inserting 3, 1, 2 lets the tests tell number order from insert order.
        for (int number : new int[]{3, 1, 2}) {
            db.addRock(rock(clubId, 3, Colours.RED, number, "red " + number));
        }
        db.addRock(rock(clubId, 3, Colours.BLUE, 1, "blue 1"));
        db.addRock(rock(clubId, 4, Colours.RED, 1, "other sheet"));
        activity = start(SheetActivity.class, new Intent(RuntimeEnvironment.getApplication(), SheetActivity.class)
                .putExtra("club_id", clubId).putExtra("sheet_number", 3)
                .putExtra("colour", Colour.convertColourToInt(Colours.RED)));
    }

    @Test
    public void showsTheSheetsRocksInNumberOrder() {
        assertEquals("Sheet 3 Red", title(activity));
        assertEquals(Arrays.asList("1", "2", "3"), texts(activity, R.id.rock_number));
        assertEquals(Arrays.asList("red 1", "red 2", "red 3"), texts(activity, R.id.note_text));
        // Rock 1 on red must have white text on a shape background of 0xffff0000.
        TextView number = cards(activity).get(0).findViewById(R.id.rock_number);
        assertEquals(0xffffffff, number.getCurrentTextColor());
        assertEquals(0xffff0000, ((GradientDrawable) number.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void editNoteSavesOnOkOnly() {
        // Card 1 is rock 2. The dialog opens with its note and number, and cancel must discard the
        // typed text.
        click(cards(activity).get(1));
        EditText note = dialog().findViewById(R.id.note_edit);
        assertEquals("red 2", note.getText().toString());
        assertEquals("2", ((TextView) dialog().findViewById(R.id.rock_number)).getText().toString());
        note.setText("not saved");
        click(dialog().findViewById(R.id.cancelButton));
        assertEquals("red 2", texts(activity, R.id.note_text).get(1));

        click(cards(activity).get(1));
        ((EditText) dialog().findViewById(R.id.note_edit)).setText("swings wide");
        click(dialog().findViewById(R.id.okButton));
        assertFalse(dialog().isShowing());
        assertEquals(Arrays.asList("red 1", "swings wide", "red 3"), texts(activity, R.id.note_text));
        Rock saved = activity.db.getRocksForSheet(clubId, 3, Colours.RED).get(1);
        assertEquals("swings wide", saved.getNote());
        // The stored rock keeps its colour after the note is updated.
        assertEquals(Colours.RED, saved.getColour());
    }

    @Test
    public void shareSendsTheSheetsNotesAfterAnEdit() {
        click(cards(activity).get(0));
        ((EditText) dialog().findViewById(R.id.note_edit)).setText("heavy");
        click(dialog().findViewById(R.id.okButton));
        Intent sent = share(activity);
        assertEquals("Rock Notes: Perth", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share follows insert order 3, 1, 2 rather than the screen's number order, and
        // carries rock 1's edited note.
        assertEquals("Perth - Sheet 3\n#3 - red 3\n#1 - heavy\n#2 - red 2\n",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
