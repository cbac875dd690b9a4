/*
 * Runs every screen that sends data while no network is active. Each must show the no-connection
 * toast, open no progress dialog and start no screen. The network is cleared before each test, so
 * all four screens face the same state.
 */
package com.brilezo.buldanaphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoConnectionTest extends AppSteps {

    @Before
    public void networkDown() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector.isConnectingToInternet return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The screen only toasts: no request starts (its progress dialog would show) and nothing opens. */
    static void refusedOffline(Activity activity) {
        assertEquals("Internet Connection Not Available.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginRegisterCommentAndDeleteSendNothing() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_loginact_username, "branchuser");
        type(login, R.id.edt_loginact_password, "branch123");
        login.findViewById(R.id.btn_loginact_login).performClick();
        refusedOffline(login);

        RegisterActivity register = RegisterTest.filledIn("offline", "pass1", "pass1", "staff@example.com");
        // Region and branch are filled by handing results straight back, each with id "1" and a
        // name, so RegionSelection itself never runs.
        for (int field : new int[] {R.id.tv_register_regionname, R.id.tv_register_branchname}) {
            register.findViewById(field).performClick();
            shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("id", "1").putExtra("name", "Buldana"));
        }
        // The picks' started intents are cleared, so refusedOffline sees only what the signup tap
        // started.
        shadowOf(register).clearNextStartedActivities();
        // Toasts are reset so that the toast checked is the one this tap produced.
        ShadowToast.reset();
        register.findViewById(R.id.btn_register_signup).performClick();
        refusedOffline(register);

        // The comment screen is opened directly with link, photoid and phototext extras, the way
        // the photo grid's tap passes them.
        Intent photo = new Intent(login, CommentActivity.class).putExtra("link", "http://photoserver.example/images/p1.png")
                .putExtra("photoid", "1").putExtra("phototext", "Front counter");
        CommentActivity comment = open(CommentActivity.class, photo);
        ShadowToast.reset();
        comment.findViewById(R.id.btn_comment_submit).performClick();
        refusedOffline(comment);

        RegionPhotoView photos = open(RegionPhotoView.class, null);
        ShadowToast.reset();
        // Delete is chosen from the menu with nothing checked, and it too must stop at the toast.
        chooseMenu(photos, "Delete");
        refusedOffline(photos);
    }
}
