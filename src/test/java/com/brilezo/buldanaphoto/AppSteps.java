/*
 * Shared helpers for the Robolectric tests: they open activities, follow the intents a screen
 * starts, type into fields, use menus and date pickers, and read toasts and saved preferences.
 * Server results arrive from other threads, so every wait goes through waitUntil, which alternates
 * running the main looper with real sleeps. The helpers that follow a started activity take it off
 * the shadow's queue, so each start can be followed only once.
 */
package com.brilezo.buldanaphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.buldanaphoto.service.PhotoViewGetSet;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps that the tests share: they drive the app's own screens, against the stand-in server that
 * the test command starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSteps {

    /**
     * Runs the main looper, where AsyncTask and Volley results arrive, until the condition holds;
     * its clock moves on too, for the image loader's delayed batches.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give the ten seconds in the failure message; each round moves the
        // looper's clock 20 ms, and the real sleep gives background threads time to deliver their
        // results.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the view shows a photo from the server (64 pixels wide), not a placeholder. */
    static void waitForImage(ImageView image) throws InterruptedException {
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }

    /** The activity that {@code from} started, checked to be {@code type} and opened as the host would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same start finds nothing.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through LoginActivity and returns it once it has started the next screen. */
    static LoginActivity login(String username, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_loginact_username, username);
        type(login, R.id.edt_loginact_password, password);
        login.findViewById(R.id.btn_loginact_login).performClick();
        // Waiting on isFinishing covers the server round trip; a refused login never finishes, so
        // the wait fails.
        waitUntil(login::isFinishing);
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String pref(String key) {
        // String.valueOf turns a missing key into the string "null", so a test can tell a flag
        // that was never written from one set to "false".
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().get(key));
    }

    /** Taps the menu icon and the popup's item with this title. */
    static void chooseMenu(Activity activity, String title) {
        activity.findViewById(R.id.iv_photoview_menu_optionn).performClick();
        // Running the looper lets the popup window appear before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The popup is the most recently added window, so its list is searched for under the last
        // window view.
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // Only the first item whose title matches is clicked; the looper then runs again,
                // so that item's action, such as starting a screen, takes effect.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** Taps a date field, picks the date (yyyy/MM/dd) in the picker that it opens and checks that the field shows it. */
    static void pickDate(Activity activity, int field, String date) {
        String[] ymd = date.split("/");
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so a month of 11 in the string is passed as 10.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field must show the date in the same yyyy/MM/dd form that was passed in.
        assertEquals(date, ((TextView) activity.findViewById(field)).getText().toString());
    }

    /** On a photo grid's screen: Search is refused until both dates are picked, then reloads the range. */
    static void searchRange(Activity screen, List<PhotoViewGetSet> photos, String from, String to) throws InterruptedException {
        TextView search = screen.findViewById(R.id.tv_photo_view_search);
        search.performClick();
        assertEquals("Select From Date", ShadowToast.getTextOfLatestToast());
        pickDate(screen, R.id.tv_photo_view_fromdate, from);
        search.performClick();
        assertEquals("Select To Date", ShadowToast.getTextOfLatestToast());
        pickDate(screen, R.id.tv_photo_view_todate, to);
        search.performClick();
        // The wait only needs a non-empty list; the caller checks which ids it holds.
        waitUntil(() -> photos.size() > 0);
    }

    static String ids(List<PhotoViewGetSet> photos) {
        StringBuilder ids = new StringBuilder();
        for (PhotoViewGetSet photo : photos)
            ids.append(photo.getStrPhotoid()).append(' ');
        // trim drops the trailing space, so ids 1, 2 and 3 give "1 2 3", and an empty list gives
        // an empty string.
        return ids.toString().trim();
    }

    static <V extends View> V find(View root, Class<V> type) {
        // Depth-first search that tests the root itself first and returns the first match in child
        // order, or null when the tree has none.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
