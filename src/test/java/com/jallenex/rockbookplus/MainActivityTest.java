/*
 * Tests the main club list through Robolectric. Setup starts MainActivity, dismisses the
 * what's-new dialog with its positive button, and stores two clubs directly in the database. Clubs
 * show in name order, so Aberdeen is card 0 and Perth is card 1 throughout. Each test works the
 * screen menu, card menus or dialogs, then checks cards, toasts or started intents.
 */
package com.jallenex.rockbookplus;

import static com.jallenex.rockbookplus.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallenex.rockbookplus.model.Colour.Colours;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void startPastWhatsNew() throws Exception {
        activity = start(MainActivity.class, null);
        // The what's-new dialog is open on the first start, so its positive button is pressed
        // before any other step.
        press(DialogInterface.BUTTON_POSITIVE);
        activity.db.addClub("Perth");
        activity.db.addClub("Aberdeen");
    }

    @Test
    public void whatsNewShowsOncePerVersion() throws Exception {
        // Only the dialog from setup has been shown, and starting the screen a second time must
        // not show another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TextView first = dialog().findViewById(R.id.whats_new_item_text);
        assertEquals("Updated look & feel.", first.getText().toString());
        start(MainActivity.class, null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(Arrays.asList("Aberdeen", "Perth"), texts(activity, R.id.club_name_text));
    }

    @Test
    public void addClubAddsCardAndRefusesTakenName() {
        // A new name lands in its sorted place. A taken name must leave three cards and show the
        // add-club error as a long toast.
        addClub("Kelso");
        assertEquals(Arrays.asList("Aberdeen", "Kelso", "Perth"), texts(activity, R.id.club_name_text));
        addClub("Perth");
        assertEquals(activity.getString(R.string.add_club_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(3, cards(activity).size());
    }

    private void addClub(String name) {
        pick(menu(activity), R.id.add_club_menu_item);
        // The name field is found by type, as the first EditText in the dialog's view tree.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(name);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void renameClubFromCardMenu() {
        // Card 1 is Perth in name order, and the rename dialog must open already filled with the
        // current name.
        pick(cardMenu(cards(activity).get(1), R.id.club_card_toolbar), R.id.action_name);
        EditText name = find(dialog().getWindow().getDecorView(), EditText.class);
        assertEquals("Perth", name.getText().toString());
        name.setText("Alloa");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Aberdeen", "Alloa"), texts(activity, R.id.club_name_text));
    }

    @Test
    public void deleteClubAsksFirst() {
        // The same card view is used for both picks; after the cancel, two cards must remain.
        View perth = cards(activity).get(1);
        pick(cardMenu(perth, R.id.club_card_toolbar), R.id.action_delete);
        assertEquals(activity.getString(R.string.delete_club),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, cards(activity).size());
        pick(cardMenu(perth, R.id.club_card_toolbar), R.id.action_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Aberdeen"), texts(activity, R.id.club_name_text));
    }

    @Test
    public void tapOpensClubTitledWithItsName() throws Exception {
        click(cards(activity).get(1));
        // The intent started by the tap is given to a fresh ClubActivity, whose toolbar title must
        // be the club's name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClubActivity.class.getName(), intent.getComponent().getClassName());
        ClubActivity club = start(ClubActivity.class, intent);
        assertEquals("Perth", title(club));
    }

    @Test
    public void shareSendsAllClubs() throws Exception {
        long clubId = activity.db.getAllClubs().get(0).getId();
        activity.db.addRock(rock(clubId, 1, Colours.RED, 1, "curls late"));
        // The screen is started again after the rock is written, and the share from that new
        // screen must include the stored note.
        activity = start(MainActivity.class, null);
        Intent sent = share(activity);
        assertEquals("text/plain", sent.getType());
        assertEquals(activity.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.db.getShareString(activity), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("curls late"));
    }
}
