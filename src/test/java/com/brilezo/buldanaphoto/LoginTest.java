/*
 * Checks the login screen. Valid accounts save their session to preferences and go to the screen
 * for their user type. Empty fields and a wrong password are refused, and nothing opens.
 */
package com.brilezo.buldanaphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppSteps {

    @Test
    public void branchUserLogsInToHome() throws Exception {
        LoginActivity login = login("branchuser", "branch123");
        // The branch user gets TYPE "2", which leads to HomeActivity.
        assertEquals("true", pref("LOGIN"));
        assertEquals("2", pref("USERID"));
        assertEquals("1", pref("BRANCHID"));
        assertEquals("2", pref("TYPE"));
        next(login, HomeActivity.class);
    }

    @Test
    public void regionUserLogsInToBranchList() throws Exception {
        LoginActivity login = login("regionuser", "region123");
        // TYPE "1" sends the region user to BranchList instead.
        assertEquals("1", pref("TYPE"));
        assertEquals("1", pref("USERID"));
        next(login, BranchList.class);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btn_loginact_login).performClick();
        // The username is checked first and the password second, both before any request, so these
        // toasts are read at once.
        assertEquals("Enter Username", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_loginact_username, "branchuser");
        login.findViewById(R.id.btn_loginact_login).performClick();
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_loginact_password, "wrong");
        login.findViewById(R.id.btn_loginact_login).performClick();
        waitForToast("Invalid username or password");
        // A refused login starts nothing and never writes LOGIN, so pref reads the missing key as
        // "null".
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("null", pref("LOGIN"));
    }

    @Test
    public void signUpOpensRegister() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btn_loginact_signup).performClick();
        next(login, RegisterActivity.class);
    }
}
