package com.jallenex.rockbookplus;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;

import com.jallenex.rockbookplus.model.Club;
import com.jallenex.rockbookplus.model.Colour;
import com.jallenex.rockbookplus.model.Rock;
import com.jallenex.rockbookplus.utils.Utils;

import java.util.Locale;

/**
 * Activity to show all rocks for a stone sheet.
 */
public class SheetActivity extends BaseActivity {

    // Club id extra
    private long clubId = -1L;

    private int sheetNumber;
    private Colour.Colours colour;

    /**
     * Activity's initialisation.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet);
        init();
    }

    /**
     * Get all club information from the intent and as this is a DataUpdatedListener register as such.
     */
    @Override
    public void init() {
        super.init();
        flexbox = findViewById(R.id.flexbox);

        // Get all the club extras
        Intent intent = getIntent();
        if (intent != null) {
            clubId = intent.getLongExtra("club_id", -1L);
            sheetNumber = intent.getIntExtra("sheet_number", -1);
            int intColour = intent.getIntExtra("colour", -1);
            colour = Colour.convertIntToColour(intColour);
        }

        // A missing colour extra arrives as -1, which convertIntToColour turns into BLUE, so only
        // the club id and sheet number gate loading.
        if (clubId > -1 && sheetNumber > -1) {
            setTitle(getString(R.string.sheet_name_and_number, sheetNumber, Colour.convertColourToString(this, colour)));
            populateData(); // Update the Flexbox layout
        }

        // This is a DataUpdatedListener
        db.setOnRocksUpdatedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_sheet, menu);
        setShareProvider(menu);
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void populateData() {
        // Clearing first lets this run again after a data update without duplicating cards.
        flexbox.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        // Populate layout with a CardView for each rock.
        CardView cardView;
        // Cards are added in the order the query returns the rocks.
        for (Rock rock : db.getRocksForSheet(clubId, sheetNumber, colour)) {
            cardView = createCard(inflater, rock);
            flexbox.addView(cardView);
        }
    }

    /**
     * Inflate the layout for a CardView and initialise the views using the rock's properties.
     *
     * @param inflater LayoutInflater
     * @param rock     Rock
     * @return CardView
     */
    private CardView createCard(LayoutInflater inflater, Rock rock) {
        // Passing the flexbox with attachToRoot false gives the card the parent's layout params
        // without attaching it; the loop adds it.
        CardView cardView = (CardView) inflater.inflate(R.layout.rock_card, flexbox, false);
        Utils.setCardLayoutParams(this, cardView);
        cardView.setOnClickListener(this::onFlexboxItemClick);

        TextView rockNumberTextView = cardView.findViewById(R.id.rock_number);
        if (rockNumberTextView != null) setRockNumber(rock, rockNumberTextView);

        TextView rockIdTextView = cardView.findViewById(R.id.rock_id_text);
        // The id is written with ASCII digits so onFlexboxItemClick can read it back with
        // Long.parseLong under any default locale.
        if (rockIdTextView != null)
            rockIdTextView.setText(String.format(Locale.ENGLISH, "%d", rock.getId()));

        TextView noteTextView = cardView.findViewById(R.id.note_text);
        if (noteTextView != null) noteTextView.setText(rock.getNote());

        return cardView;
    }

    /**
     * Set the number, text colour and background colour. The circular border is also set here.
     *
     * @param rock     Rock
     * @param textView RockNumberView
     */
    private void setRockNumber(Rock rock, TextView textView) {
        // The rock number is only displayed, so the user's locale is used here.
        textView.setText(String.format(Locale.getDefault(), "%d", rock.getRockNumber()));

        textView.setTextColor(rock.getTextColour());

        // Set the background to an oval and use the rock colour for the fill
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColor(rock.getBackgroundColour());
        gradient.setShape(GradientDrawable.OVAL);
        // Grey border, width in pixels
        int strokeWidth = (int) dpToPx(2);
        gradient.setStroke(strokeWidth, Color.DKGRAY);
        // Size of the circle
        gradient.setSize((int) dpToPx(32), (int) dpToPx(32));
        textView.setBackground(gradient);
    }

    /**
     * Convert dp to px
     *
     * @param dp float
     * @return float
     */
    private float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: 32 dp at density 2.75 gives 88.0 px.
        return (dp * displayMetrics.density);
    }

    /**
     * If the options menu is created, create the ShareIntent and add to shareActionProvider.
     */
    @Override
    protected void createShareIntent() {
        Club club = db.getClub(clubId);
        // Without a club there is nothing to share, so no share intent is set.
        if (club == null) return;
        String title = getString(R.string.app_name) + ": " + club.getName();
        String shareString = db.getShareStringForSheet(this, clubId, sheetNumber, colour);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    public void onFlexboxItemClick(View cardView) {
        TextView rockIdTextView = cardView.findViewById(R.id.rock_id_text);
        // The rock is looked up by the id text stored on the card, so the card must carry a
        // parseable rock_id_text view.
        final long rockId = Long.parseLong(rockIdTextView.getText().toString());
        final Rock rock = db.getRockById(rockId);

        AppCompatDialog dialog = new AppCompatDialog(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogView = layoutInflater.inflate(R.layout.rock_edit, null);
        dialog.setContentView(dialogView);
        dialog.setTitle(R.string.edit);

        EditText editText = dialog.findViewById(R.id.note_edit);
        if (editText != null) editText.setText(rock.getNote());

        TextView rockNumberTextView = dialog.findViewById(R.id.rock_number);
        if (rockNumberTextView != null) setRockNumber(rock, rockNumberTextView);

        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        // Cancel closes the dialog without touching the database.
        if (cancelButton != null) cancelButton.setOnClickListener(view -> dialog.dismiss());

        Button okButton = dialog.findViewById(R.id.okButton);
        if (okButton != null) {
            okButton.setOnClickListener(view -> {
                // Nothing is written when the dialog has no note field; with a null Editable the
                // rock is saved with its old note.
                if (editText != null) {
                    Editable editable = editText.getText();
                    if (editable != null) rock.setNote(editable.toString());
                    // Update note
                    db.updateRock(rockId, rock);
                }
                dialog.dismiss();
            });
        }
        dialog.show();
    }

}
