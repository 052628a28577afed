/*
 * Main screen that lists every club as a card. Tapping a card opens ClubActivity with that club's
 * id, and the card menu renames or deletes the club. The Add menu item opens the same name dialog
 * in ADD mode. init registers this screen as the clubs listener of db and fills the cards, and
 * populateData rebuilds them all from db.getAllClubs. The share intent carries db's text for all
 * data, under the app name as subject.
 */
package com.jallenex.rockbookplus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.jallenex.rockbookplus.model.AddEditMode;
import com.jallenex.rockbookplus.model.Club;
import com.jallenex.rockbookplus.utils.ConfirmDenyDialog;
import com.jallenex.rockbookplus.utils.Utils;
import com.jallenex.rockbookplus.utils.WhatsNew;

import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before init, which looks up the toolbar and flexbox.
        setContentView(R.layout.activity_main);
        WhatsNew whatsnew = new WhatsNew();
        whatsnew.checkWhatsNew(this);
        init();
    }

    @Override
    public void init() {
        super.init();

        this.flexbox = findViewById(R.id.flexbox);
        // Registered before the first fill, so later club changes in db can refresh this list
        // through onDataUpdated.
        db.setOnClubsUpdatedListener(this);
        populateData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The share item comes from the menu just inflated, so setShareProvider must follow
        // inflate.
        setShareProvider(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.add_club_menu_item) {
            // The id is ignored in ADD mode, so -1 is only a placeholder.
            addEditClub(AddEditMode.ADD,-1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFlexboxItemClick(View view) {
        // The id was written by createCard as English decimal digits, so Long.parseLong reads the
        // same number back.
        TextView clubIdText = view.findViewById(R.id.club_id_text);
        String clubIdStr = clubIdText.getText().toString();
        long club_id = Long.parseLong(clubIdStr);
        Intent intent = new Intent(this, ClubActivity.class);
        intent.putExtra("club_id", club_id);
        startActivity(intent);
    }

    private void addEditClub(AddEditMode mode, long clubId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.club_name));

        // Set up the input
        final EditText nameText = new EditText(this);
        // Specify the type of input expected
        nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // In EDIT mode the current name is prefilled. If no club has that id, the field stays
        // empty, but OK still calls updateClub with it.
        if(mode == AddEditMode.EDIT) {
            Club clubObj = db.getClub(clubId);
            if(clubObj != null) {
                nameText.setText(clubObj.getName());
            }
        }
        builder.setView(nameText);

        // Set up the buttons
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            Editable editable = nameText.getText();
            if(editable != null) {
                String name = editable.toString();
                // The name goes to db as typed, with no trimming or empty check here. In ADD mode
                // a false result from addClub shows an error toast.
                if(mode == AddEditMode.ADD) {
                    boolean result = db.addClub(name);
                    if(!result) {
                        Toast.makeText(MainActivity.this,
                                R.string.add_club_error,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    db.updateClub(clubId, name);
                }
            }
        });
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {});

        builder.show();
    }

    private void deleteClub(long clubId) {
        ConfirmDenyDialog dialog = new ConfirmDenyDialog(this,
                getString(R.string.delete),
                getString(R.string.delete_club),
                getString(R.string.ok),
                getString(R.string.cancel));

        dialog.setListener((boolean ok) -> {
            // db deletes the club only when the user confirms.
            if(ok) {
                db.deleteClub(clubId);
            }
        });
        dialog.show();
    }

    @Override
    protected void createShareIntent() {
        String app_name = getString(R.string.app_name);
        String app_string = db.getShareString(this);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, app_name);
        intent.putExtra(Intent.EXTRA_TEXT, app_string);

        // The provider is null until the options menu has been created, and until then the intent
        // is dropped. onPrepareOptionsMenu and onPostResume rebuild it later.
        if(shareActionProvider != null) {
            shareActionProvider.setShareIntent(intent);
        }
    }

    @Override
    protected void populateData() {
        // The old cards are cleared first. A null or empty club list leaves the flexbox empty.
        flexbox.removeAllViews();
        List<Club> clubs = db.getAllClubs();
        if (clubs != null && !clubs.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(this);

            for (Club club : clubs) {
                CardView cardView = createCard(inflater, club);
                flexbox.addView(cardView);
            }
        }
    }

    private CardView createCard(LayoutInflater inflater, Club club) {
        final long club_id = club.getId();
        // Inflated with the flexbox's layout params but not attached. populateData adds the
        // returned card.
        CardView cardView = (CardView) inflater.inflate(R.layout.club_card, flexbox, false);
        Utils.setCardLayoutParams(this, cardView);
        cardView.setOnClickListener(this::onFlexboxItemClick);
        Toolbar myToolbar = cardView.findViewById(R.id.club_card_toolbar);
        if (myToolbar != null) {
            myToolbar.inflateMenu(R.menu.menu_club_card);
            // Rename and Delete both use the club_id captured above for this card, not any value
            // read from the views.
            myToolbar.setOnMenuItemClickListener(item -> {
                int itemId = item.getItemId();
                boolean handled = true;
                if (itemId == R.id.action_name) {
                    addEditClub(AddEditMode.EDIT, club_id);
                } else if (itemId == R.id.action_delete) {
                    deleteClub(club_id);
                } else {
                    handled = false;
                }
                return handled;
            });
        }
        TextView club_name_text = cardView.findViewById(R.id.club_name_text);
        if(club_name_text != null) {
            club_name_text.setText(club.getName());
        }
        TextView club_id_text = cardView.findViewById(R.id.club_id_text);
        if (club_id_text != null) {
            // Locale.ENGLISH keeps the digits ASCII for Long.parseLong in onFlexboxItemClick.
            club_id_text.setText(String.format(Locale.ENGLISH,"%d", club_id));
        }
        return cardView;
    }
}
