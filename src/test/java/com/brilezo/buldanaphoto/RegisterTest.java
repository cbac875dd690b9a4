/*
 * Tests for registration. The region and branch fields are filled by RegionSelection, which runs
 * for a result. The signup button checks the fields in a fixed order before a server request that
 * either logs the new user in or refuses a taken name. filledIn is also used by NoConnectionTest.
 */
package com.brilezo.buldanaphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppSteps {

    /** Taps the region or branch field, picks the named row in RegionSelection and hands the result back. */
    static void pick(RegisterActivity register, int field, String list, int requestCode, String name) throws Exception {
        register.findViewById(field).performClick();
        // The tap starts RegionSelection for a result, so the intent is taken from the for-result
        // queue.
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(RegionSelection.class.getName(), started.intent.getComponent().getClassName());
        // typee picks the list RegionSelection shows: "regionlist" with request code 11 or
        // "branchlist" with 12.
        assertEquals(list, started.intent.getStringExtra("typee"));
        assertEquals(requestCode, started.requestCode);
        // RegionSelection runs as its own activity here, and its result is handed back below.
        RegionSelection selection = open(RegionSelection.class, started.intent);
        ListView rows = selection.findViewById(R.id.lstview_region_listview);
        waitUntil(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // The loop does not stop at a match, so a duplicate name would be clicked twice.
            if (row.getText().toString().equals(name))
                row.performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        Intent result = shadowOf(selection).getResultIntent();
        // receiveResult delivers the result to RegisterActivity as if RegionSelection had
        // returned, so the field then shows the picked name.
        shadowOf(register).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(name, ((TextView) register.findViewById(field)).getText().toString());
        // Clearing the queue keeps this pick's intent from being read by a later check.
        shadowOf(register).clearNextStartedActivities();
    }

    /**
     * Fills every field except region and branch; the name and mobile are fixed, and the rest come
     * from the caller.
     */
    static RegisterActivity filledIn(String username, String password, String confirm, String email) {
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.edt_register_name, "New Staff");
        type(register, R.id.edt_register_username, username);
        type(register, R.id.edt_register_password, password);
        type(register, R.id.edt_register_confirmpassword, confirm);
        type(register, R.id.edt_register_email, email);
        type(register, R.id.edt_register_mobile, "9876543210");
        return register;
    }

    @Test
    public void picksRegionAndBranch() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        pick(register, R.id.tv_register_regionname, "regionlist", 11, "Akola");
        pick(register, R.id.tv_register_branchname, "branchlist", 12, "Akot");
    }

    @Test
    public void registersOverHttpsAndLogsIn() throws Exception {
        // A username unique to each run keeps the server from refusing it as already taken.
        String username = "staff" + System.nanoTime();
        RegisterActivity register = filledIn(username, "pass1", "pass1", "staff@example.com");
        pick(register, R.id.tv_register_regionname, "regionlist", 11, "Buldana");
        pick(register, R.id.tv_register_branchname, "branchlist", 12, "Malkapur");
        register.findViewById(R.id.btn_register_signup).performClick();
        waitUntil(register::isFinishing);
        assertEquals("true", pref("LOGIN"));
        // BRANCHID holds the id of the picked branch, and the new user goes on to HomeActivity.
        assertEquals("2", pref("BRANCHID"));
        next(register, HomeActivity.class);

        // Logging in again with the new account also reaches HomeActivity, with TYPE "2".
        next(login(username, "pass1"), HomeActivity.class);
        assertEquals("2", pref("TYPE"));
    }

    @Test
    public void fieldChecksRunInOrder() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        // Slot 0 fills nothing, so in round i the first i fields hold "x" when signup is tapped.
        int[] filled = {0, R.id.edt_register_name, R.id.edt_register_username, R.id.edt_register_password,
                R.id.edt_register_confirmpassword, R.id.edt_register_email, R.id.edt_register_mobile};
        // toasts[i] is the refusal expected in round i: with the password set but confirm empty no
        // toast appears (null), and once every field is set the email "x" is refused as invalid.
        String[] toasts = {"Enter Name", "Enter Username", "Enter Password", null, "Enter Email", "Enter Mobile", "Invalid Email"};
        for (int i = 0; i < filled.length; i++) {
            if (filled[i] != 0)
                type(register, filled[i], "x");
            // After the reset, getTextOfLatestToast stays null unless this tap shows a toast.
            ShadowToast.reset();
            register.findViewById(R.id.btn_register_signup).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        type(register, R.id.edt_register_email, "x@example.com");
        register.findViewById(R.id.btn_register_signup).performClick();
        assertEquals("Selecet Branch and Region", ShadowToast.getTextOfLatestToast());
        // a region alone is not enough either
        pick(register, R.id.tv_register_regionname, "regionlist", 11, "Buldana");
        ShadowToast.reset();
        register.findViewById(R.id.btn_register_signup).performClick();
        assertEquals("Selecet Branch and Region", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mismatchAndTakenUsernameAreRefused() throws Exception {
        RegisterActivity register = filledIn("branchuser", "pass1", "pass2", "staff@example.com");
        pick(register, R.id.tv_register_regionname, "regionlist", 11, "Buldana");
        pick(register, R.id.tv_register_branchname, "branchlist", 12, "Chikhli");
        register.findViewById(R.id.btn_register_signup).performClick();
        // The mismatch is caught before any request, so its toast is checked at once.
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_register_confirmpassword, "pass1");
        register.findViewById(R.id.btn_register_signup).performClick();
        // A taken name is known only from the server's reply, so its toast is waited for.
        waitForToast("Username already exists");
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
