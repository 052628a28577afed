package com.jallenex.rockbookplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.jallenex.rockbookplus.model.Colour.Colours;
import com.jallenex.rockbookplus.model.Db;
import com.jallenex.rockbookplus.model.Rock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests do as a user: start a screen, pick menu items, press dialog buttons, read cards
 * and share.
 */
final class Ui {

    private Ui() {
    }

    /** Starts the screen; a share target is installed first, as the share list is read then. */
    static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        ShadowPackageManager packageManager =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName target = new ComponentName("org.example.share", "org.example.share.Send");
        packageManager.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packageManager.addIntentFilterForActivity(target, filter);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Db db() {
        return new Db(RuntimeEnvironment.getApplication(), Db.DB_NAME, Db.DB_VERSION);
    }

    /** Adds the only club of a test and gives its id. */
    static long onlyClub(String name) {
        Db db = db();
        db.addClub(name);
        return db.getAllClubs().get(0).getId();
    }

    static Rock rock(long clubId, int sheet, Colours colour, int number, String note) {
        Rock rock = new Rock();
        rock.setClubId(clubId);
        rock.setSheetNumber(sheet);
        rock.setColour(colour);
        rock.setRockNumber(number);
        rock.setNote(note);
        return rock;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** Picks an item of a toolbar's menu, the screen's or a card's. */
    static void pick(Menu menu, int itemId) {
        menu.performIdentifierAction(itemId, 0);
        idle();
    }

    static Menu cardMenu(View card, int toolbarId) {
        return ((Toolbar) card.findViewById(toolbarId)).getMenu();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static List<View> cards(Activity activity) {
        ViewGroup flexbox = activity.findViewById(R.id.flexbox);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < flexbox.getChildCount(); i++) {
            cards.add(flexbox.getChildAt(i));
        }
        return cards;
    }

    static List<String> texts(Activity activity, int textId) {
        List<String> texts = new ArrayList<>();
        for (View card : cards(activity)) {
            texts.add(((TextView) card.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The first view of this type in the tree, such as a dialog's only EditText. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shares through the screen's share item to the installed target and returns what it got. */
    static Intent share(Activity activity) {
        Menu menu = menu(activity);
        pick(menu, R.id.share_menu_item);
        pick(menu.findItem(R.id.share_menu_item).getSubMenu(), 0);
        return shadowOf(activity).getNextStartedActivity();
    }
}
