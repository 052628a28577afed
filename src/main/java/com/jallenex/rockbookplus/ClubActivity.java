/*
 * Shows the sheets of one club as cards and lets the user add, edit and delete them. init reads
 * the club id from the intent, loads the club, registers this screen as the rocks listener of db
 * and calls populateData. populateData groups the club's rocks into Sheet objects by sheet number
 * and colour, then createCards draws one card per sheet. Card taps and the Edit menu open
 * SheetActivity, Delete asks for confirmation, and the add dialog inserts any of rocks 1 to 8 that
 * the cached sheets list does not already hold.
 */
package com.jallenex.rockbookplus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.jallenex.rockbookplus.model.Club;
import com.jallenex.rockbookplus.model.Colour;
import com.jallenex.rockbookplus.model.Colour.Colours;
import com.jallenex.rockbookplus.model.Rock;
import com.jallenex.rockbookplus.model.Sheet;
import com.jallenex.rockbookplus.utils.ConfirmDenyDialog;
import com.jallenex.rockbookplus.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClubActivity extends BaseActivity {

    static final String TAG = "ClubActivity";

    /**
     * Loaded in init. When it is null the title is left unchanged and no share intent is built.
     */
    private Club club;
    /**
     * -1 means no club was passed, so init loads nothing and populateData is not run. club stays
     * null then, or when the id is not found, and createShareIntent sets no share intent.
     */
    private long clubId = -1;
    /**
     * True only while addRocks is inserting rocks, so onDataUpdated skips any refresh until the
     * whole batch is in.
     */
    private boolean adding;
    /**
     * Filled by populateData from db and read by findRock and createCards. It is empty until the
     * first populateData call, so findRock then treats every rock as missing.
     */
    private List<Sheet> sheets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up the toolbar and flexbox views
        // in it.
        setContentView(R.layout.activity_club);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_club, menu);
        // The share item is looked up in the menu just inflated, so setShareProvider has to come
        // after inflate.
        setShareProvider(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.add_sheet_menu_item) {
            addSheet();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void init() {
        super.init();

        // Set before populateData, because createCards clears and fills this view.
        this.flexbox = findViewById(R.id.flexbox);
        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra gives -1, which skips the loading below.
            clubId = intent.getLongExtra("club_id", -1);
        }

        // Any id of 0 or more is looked up. populateData still runs when no club matches, and then
        // it queries rocks for that id.
        if(clubId > -1) {
            club = db.getClub(clubId);
            if(club != null) {
                setTitle(club.getName());
            }
            populateData();
        }
        // From here on, db can refresh this screen through onDataUpdated.
        db.setOnRocksUpdatedListener(this);
    }

    @Override
    protected void createShareIntent() {
        // With no club there is no subject, so the provider keeps whatever intent it already had.
        if(club == null) {
            return;
        }
        String app_name = getString(R.string.app_name);
        String subject = app_name + ": " + club.getName();
        String club_string = db.getShareStringForClub(this, clubId);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, club_string);

        // The provider exists only after onCreateOptionsMenu, so calls made earlier set nothing.
        // onPrepareOptionsMenu and onPostResume call this again later.
        if(shareActionProvider != null) {
            shareActionProvider.setShareIntent(intent);
        }
    }

    @Override
    public void onDataUpdated() {
        // While addRocks runs, refreshes are dropped. addRocks makes one refresh itself once it
        // finishes.
        if(!adding) {
            super.onDataUpdated();
        }
    }

    @Override
    public void onFlexboxItemClick(View view) {
        // The card carries its sheet number as text written by createCards. For example "3" parses
        // to 3, while empty or unparsable text leaves 0.
        TextView sheet_number_text = view.findViewById(R.id.sheet_number_text);
        String sheet_string = sheet_number_text.getText().toString();
        int sheet_number = 0;
        if(sheet_string.length() > 0) {
            try {
                sheet_number = Integer.parseInt(sheet_string);
            } catch (NumberFormatException e) {
                Log.e(TAG, "error parsing sheet number", e);
            }
        }
        TextView sheet_colour_text = view.findViewById(R.id.sheet_colour_text);
        String colour_string = sheet_colour_text.getText().toString();
        // This is the int form from Colour.convertColourToInt, passed on unchanged to
        // SheetActivity. It stays 0 when parsing fails.
        int colour = 0;
        if(colour_string.length() > 0) {
            try {
                colour = Integer.parseInt(colour_string);
            } catch (NumberFormatException e) {
                Log.e(TAG, "error parsing colour", e);
            }
        }

        // Only a positive sheet number opens the editor, so a card whose text could not be parsed
        // does nothing.
        if(sheet_number > 0) {
            editSheet(sheet_number, colour);
        }
    }

    private void editSheet(int sheet, int colour) {
        Intent intent = new Intent(this, SheetActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("sheet_number", sheet);
        intent.putExtra("colour", colour);
        startActivity(intent);
    }

    private void deleteSheet(long clubId, int sheet_number, Colours colour) {
        ConfirmDenyDialog dialog = new ConfirmDenyDialog(this,
                getString(R.string.delete),
                getString(R.string.delete_sheet),
                getString(R.string.ok),
                getString(R.string.cancel));

        dialog.setListener((boolean ok) -> {
            if(ok) {
                // db deletes the sheet only when the user confirms.
                db.deleteSheet(clubId, sheet_number, colour);
            }
        });
        dialog.show();
    }

    /**
     * The dialog is built from the sheet layout. OK goes to handleAddSheet, which dismisses the
     * dialog only after a valid add, and Cancel just dismisses it.
     */
    void addSheet() {
        AppCompatDialog dialog = new AppCompatDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.sheet, null);
        dialog.setContentView(view);
        dialog.setTitle(R.string.add_sheet);
        Button cancel_button = view.findViewById(R.id.cancelButton);
        if(cancel_button != null) {
            cancel_button.setOnClickListener(v -> dialog.dismiss());
        }
        Button ok_button = view.findViewById(R.id.okButton);
        if(ok_button != null) {
            ok_button.setOnClickListener(v -> handleAddSheet(dialog, v));
        }
        dialog.show();
    }

    private void handleAddSheet(AppCompatDialog dialog, View v) {
        // BLACK is kept only if the layout has no colour spinner.
        Colours colour = Colours.BLACK;
        Spinner spinner = dialog.findViewById(R.id.colour_spinner);
        if(spinner != null) {
            // The spinner shows colour names, which are turned back into a Colours value.
            String colour_string = spinner.getSelectedItem().toString();
            colour = Colour.convertStringToColour(v.getContext(), colour_string);
        }
        int sheet_number = 0;
        EditText sheetNumberText = dialog.findViewById(R.id.sheet_number);
        if(sheetNumberText != null) {
            Editable text = sheetNumberText.getText();
            if(text != null) {
                String number_string = text.toString();
                if(number_string.length() > 0) {
                    try {
                        sheet_number = Integer.parseInt(number_string);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "could not parse sheet number", e);
                    }
                }
            }
        }
        // A zero, negative or unparsable number adds nothing and leaves the dialog open so the
        // user can correct it.
        if(sheet_number > 0) {
            addRocks(sheet_number, colour);
            dialog.dismiss();
        }
    }

    private void addRocks(int sheet_number, Colour.Colours colour) {
        adding = true;
        // The counter is raised before use, so rock numbers run from 1 to 8. The first pass turns
        // 0 into 1, and the last pass turns 7 into 8, after which the loop ends.
        for(int rock_number = 0; rock_number < 8;) {
            rock_number++;
            // This checks the cached sheets list rather than db. A rock already shown for this
            // sheet and colour is not inserted again.
            boolean exists = findRock(sheet_number, colour, rock_number);
            if(!exists) {
                Rock rock  = new Rock();
                rock.setClubId(clubId);
                rock.setSheetNumber(sheet_number);
                rock.setColour(colour);
                rock.setRockNumber(rock_number);
                db.addRock(rock);
            }
        }
        // The flag must be cleared before this call, or the final refresh would be skipped as
        // well.
        adding = false;
        onDataUpdated();
    }

    /**
     * Returns true when a cached sheet with the same number and colour already holds this rock
     * number.
     */
    private boolean findRock(int sheet_number, Colours colour, int rock_number) {
        for(Sheet sheetObj : sheets) {
            if(sheetObj.getNumber() == sheet_number && sheetObj.getColour() == colour) {
                List<Rock> rocks = sheetObj.getRocks();
                for(Rock rockObj : rocks) {
                    if(rockObj.getRockNumber() == rock_number) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void populateData() {
        List<Rock> rocks = db.getAllRocksForClub(clubId);
        // A fresh list replaces the old one, so sheets deleted in db disappear from the cards.
        sheets = new ArrayList<>();
        for(Rock rockObj : rocks) {
            final int number = rockObj.getSheetNumber();
            final Colours colour = rockObj.getColour();
            Sheet sheet = findSheet(number, colour);
            if(sheet == null) {
                sheet = new Sheet();
                sheet.setNumber(number);
                sheet.setColour(colour);
                sheets.add(sheet);
            }
            // Within one sheet a rock number is kept once. The first rock with that number from db
            // wins, and later ones are dropped.
            boolean exists = false;
            List<Rock> rockList = sheet.getRocks();
            for(Rock aRock : rockList) {
                if(rockObj.getRockNumber() == aRock.getRockNumber()) {
                    exists = true;
                    break;
                }
            }
            if(!exists) {
                rockList.add(rockObj);
                sheet.setRocks(rockList);
            }
        }
        createCards();
    }

    /**
     * Linear search over sheets. It returns null when no sheet matches both number and colour,
     * which makes populateData create one.
     */
    Sheet findSheet(int number, Colours colour) {
        for(Sheet sheet : sheets) {
            if(sheet.getNumber() == number && sheet.getColour() == colour) {
                return sheet;
            }
        }
        return null;
    }

    void createCards() {
        // The old cards are cleared first, or each refresh would add duplicates.
        flexbox.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (Sheet sheet : sheets) {
            // The card is inflated with the flexbox's layout params but not attached here. addView
            // at the end of the loop attaches it.
            CardView cardView = (CardView) inflater.inflate(R.layout.sheet_card, flexbox, false);
            Utils.setCardLayoutParams(this, cardView);
            cardView.setOnClickListener(this::onFlexboxItemClick);
            final int sheet_number = sheet.getNumber();
            final int colour = Colour.convertColourToInt(sheet.getColour());
            Toolbar myToolbar = cardView.findViewById(R.id.sheet_card_toolbar);
            if (myToolbar != null) {
                myToolbar.inflateMenu(R.menu.menu_sheet_card);
                myToolbar.setOnMenuItemClickListener(item -> {
                    int itemId = item.getItemId();
                    boolean handled = true;
                    if (itemId == R.id.action_edit) {
                        editSheet(sheet_number, colour);
                    } else if (itemId == R.id.action_delete) {
                        deleteSheet(clubId, sheet_number, sheet.getColour());
                    } else {
                        handled = false;
                    }
                    return handled;
                });
            }
            TextView sheet_name_text = cardView.findViewById(R.id.sheet_name_text);
            if(sheet_name_text != null) {
                String colourStr = Colour.convertColourToString(this, sheet.getColour());
                sheet_name_text.setText(getString(R.string.sheet_name_and_number, sheet_number, colourStr));
            }
            TextView sheet_number_text = cardView.findViewById(R.id.sheet_number_text);
            if (sheet_number_text != null) {
                // Locale.ENGLISH keeps plain ASCII digits, so Integer.parseInt in
                // onFlexboxItemClick can read the value back.
                sheet_number_text.setText(String.format(Locale.ENGLISH, "%d",  sheet_number));
            }
            TextView sheet_colour_text = cardView.findViewById(R.id.sheet_colour_text);
            if (sheet_colour_text != null) {
                sheet_colour_text.setText(String.format(Locale.ENGLISH, "%d",  colour));
            }

            flexbox.addView(cardView);
        }
    }
}
