package com.jallenex.rockbookplus;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.jallenex.rockbookplus.interfaces.OnDataUpdatedListener;
import com.jallenex.rockbookplus.interfaces.OnFlexboxItemClickListener;
import com.jallenex.rockbookplus.model.Db;

/**
 * Base for the club list, club and sheet screens. It owns the database helper and the share
 * provider and leaves the share text and the list filling to each screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        OnFlexboxItemClickListener, OnDataUpdatedListener {

    protected Db db;
    protected FlexboxLayout flexbox;
    protected ShareActionProvider shareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (db == null) {
            db = new Db(this, Db.DB_NAME, Db.DB_VERSION);
        }
    }

    /**
     * Must run after setContentView, because the toolbar is looked up in the inflated layout.
     */
    public void init() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    /**
     * The share intent is rebuilt too, so the shared text follows data changed on this screen.
     */
    @Override
    public void onDataUpdated() {
        populateData();
        createShareIntent();
    }

    /**
     * The share intent is rebuilt here and after resume, so the shared text follows data changed
     * in another screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        createShareIntent();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        createShareIntent();
    }

    protected void setShareProvider(Menu menu) {
        MenuItem share_item = menu.findItem(R.id.share_menu_item);

        // Without this item shareActionProvider stays null, and createShareIntent checks for that.
        if(share_item != null){
            shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(share_item);
        }
    }

    protected abstract void createShareIntent();
    protected abstract void populateData();
}
