/*
 * Drives the club screen through Robolectric as a user would. Before each test, one club named
 * Perth is stored and the screen is opened with its id. Sheets are added through the menu dialog,
 * and the results are checked both on the cards shown and on the rocks stored in the activity's
 * database. The tests cover adding, re-adding, one sheet per colour, opening, deleting, sharing,
 * and screens started without a valid club.
 */
package com.jallenex.rockbookplus;

import static com.jallenex.rockbookplus.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallenex.rockbookplus.model.Colour.Colours;
import com.jallenex.rockbookplus.model.Rock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClubActivityTest {

    private ClubActivity activity;
    private long clubId;

    @Before
    public void openClub() throws Exception {
        // The club must be stored before the activity is built, because the intent carries only
        // its id.
        clubId = onlyClub("Perth");
        activity = start(ClubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubActivity.class).putExtra("club_id", clubId));
    }

    /** Fills the add-sheet dialog; the spinner position is the colour's place in Colours. */
    private void addSheet(Colours colour, String number) {
        pick(menu(activity), R.id.add_sheet_menu_item);
        ((Spinner) dialog().findViewById(R.id.colour_spinner)).setSelection(colour.ordinal());
        ((EditText) dialog().findViewById(R.id.sheet_number)).setText(number);
        // The helper leaves the dialog as the OK press left it, so callers can check whether
        // validation kept it open.
        click(dialog().findViewById(R.id.okButton));
    }

    /**
     * Returns stored rock numbers in the order the database gives them, so comparing with
     * ONE_TO_EIGHT also checks that order.
     */
    private List<Integer> rockNumbers(int sheet, Colours colour) {
        List<Integer> numbers = new ArrayList<>();
        for (Rock rock : activity.db.getRocksForSheet(clubId, sheet, colour)) {
            numbers.add(rock.getRockNumber());
        }
        return numbers;
    }

    private static final List<Integer> ONE_TO_EIGHT = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);

    @Test
    public void addSheetAddsEightRocksAndOneCard() {
        // Sheet 3 red must close the dialog, store rocks 1 to 8, and show exactly one card named
        // from the number and the colour name.
        addSheet(Colours.RED, "3");
        assertFalse(dialog().isShowing());
        assertEquals(ONE_TO_EIGHT, rockNumbers(3, Colours.RED));
        assertEquals(Arrays.asList("Sheet 3 Red"), texts(activity, R.id.sheet_name_text));
    }

    @Test
    public void blankOrZeroNumberKeepsDialogOpenAndCancelCloses() {
        // Blank and zero are tried in turn on the same screen. Each must keep the dialog up,
        // cancel must close it, and neither may write any rock.
        for (String number : new String[]{"", "0"}) {
            addSheet(Colours.RED, number);
            assertTrue(dialog().isShowing());
            click(dialog().findViewById(R.id.cancelButton));
            assertFalse(dialog().isShowing());
        }
        assertTrue(activity.db.getAllRocksForClub(clubId).isEmpty());
    }

    @Test
    public void addingASheetAgainFillsOnlyMissingRocks() {
        // A pre-stored rock 5 stands for a partial sheet. Two adds must fill in only the missing
        // seven, keep rock 5's note (index 4 in number order), and still show a single card.
        activity.db.addRock(rock(clubId, 3, Colours.RED, 5, "keeps its note"));
        addSheet(Colours.RED, "3");
        addSheet(Colours.RED, "3");
        List<Rock> rocks = activity.db.getRocksForSheet(clubId, 3, Colours.RED);
        assertEquals(ONE_TO_EIGHT, rockNumbers(3, Colours.RED));
        assertEquals("keeps its note", rocks.get(4).getNote());
        assertEquals(1, cards(activity).size());
    }

    @Test
    public void eachColourGivesItsOwnSheet() {
        // Every colour gets its own sheet 2 with eight rocks. The names are sorted before
        // comparing, because card order is not checked here.
        for (Colours colour : Colours.values()) {
            addSheet(colour, "2");
            assertEquals(ONE_TO_EIGHT, rockNumbers(2, colour));
        }
        List<String> names = texts(activity, R.id.sheet_name_text);
        names.sort(null);
        assertEquals(Arrays.asList("Sheet 2 Black", "Sheet 2 Blue", "Sheet 2 Green", "Sheet 2 Red",
                "Sheet 2 White", "Sheet 2 Yellow"), names);
    }

    @Test
    public void tapOrEditOpensTheSheet() {
        addSheet(Colours.RED, "3");
        // A tap on the card and the card toolbar's edit item must both start the same
        // SheetActivity intent.
        click(cards(activity).get(0));
        assertOpensSheet(shadowOf(activity).getNextStartedActivity());
        pick(cardMenu(cards(activity).get(0), R.id.sheet_card_toolbar), R.id.action_edit);
        assertOpensSheet(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Fixed to sheet 3 red, so it only suits tests that open that sheet.
     */
    private void assertOpensSheet(Intent intent) {
        assertEquals(SheetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clubId, intent.getLongExtra("club_id", -1));
        assertEquals(3, intent.getIntExtra("sheet_number", -1));
        assertEquals(2, intent.getIntExtra("colour", -1));
    }

    @Test
    public void deleteSheetRemovesOnlyThatSheet() {
        addSheet(Colours.RED, "3");
        addSheet(Colours.BLUE, "3");
        addSheet(Colours.RED, "4");
        // The index of Sheet 3 Red is taken once; it still points to that card after the cancel,
        // because no card is removed.
        int red3 = texts(activity, R.id.sheet_name_text).indexOf("Sheet 3 Red");
        pick(cardMenu(cards(activity).get(red3), R.id.sheet_card_toolbar), R.id.action_delete);
        assertEquals(activity.getString(R.string.delete_sheet),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The negative button must leave all three cards in place.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, cards(activity).size());
        pick(cardMenu(cards(activity).get(red3), R.id.sheet_card_toolbar), R.id.action_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Sheet 3 Blue", "Sheet 4 Red"), texts(activity, R.id.sheet_name_text));
        // Only the red 3 rocks are gone; sheet 3 in blue and sheet 4 in red keep all eight.
        assertTrue(rockNumbers(3, Colours.RED).isEmpty());
        assertEquals(ONE_TO_EIGHT, rockNumbers(3, Colours.BLUE));
        assertEquals(ONE_TO_EIGHT, rockNumbers(4, Colours.RED));
    }

    @Test
    public void shareSendsTheClubsNotes() {
        addSheet(Colours.RED, "3");
        // Index 1 is rock 2. Its note is saved with updateRock before sharing, so the shared text
        // must include it.
        Rock rock = activity.db.getRocksForSheet(clubId, 3, Colours.RED).get(1);
        rock.setNote("runs straight");
        activity.db.updateRock(rock.getId(), rock);
        Intent sent = share(activity);
        assertEquals("Rock Notes: Perth", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is checked against the database's own club share string rather than a fixed
        // literal.
        assertEquals(activity.db.getShareStringForClub(activity, clubId), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("runs straight"));
    }

    @Test
    public void screensWithoutAClubStartEmpty() throws Exception {
        // Three starts must show no cards: no club id, an id one past the only club's, and a sheet
        // screen with no extras.
        Intent noClub = new Intent(RuntimeEnvironment.getApplication(), ClubActivity.class);
        assertTrue(cards(start(ClubActivity.class, noClub)).isEmpty());
        assertTrue(cards(start(ClubActivity.class, new Intent(noClub).putExtra("club_id", clubId + 1))).isEmpty());
        assertTrue(cards(start(SheetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SheetActivity.class))).isEmpty());
    }
}
