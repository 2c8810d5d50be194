/*
 * Drives the login screen's forgot-password flow under Robolectric and checks where the new
 * password lands: the app's shared preferences and the server's user store that store() exposes. A
 * @Before step seeds the preferences as a remembered but logged-out session. An @After step posts
 * a change_password request back to the seeded password, so later runs find the original
 * credentials. The helpers run in order: startApp builds the login screen, forgotPassword opens
 * the change screen, fill submits it, and serverPassword reads the result back.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.AdminFlows.http;
import static com.example.bluetraxappandroid.AdminFlows.next;
import static com.example.bluetraxappandroid.AdminFlows.store;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The login screen's forgot-password button changes the stored user's password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    }

    /** What a remembered session leaves behind after logging out. */
    @Before
    public void rememberedUser() {
        // commit() writes synchronously, so the values are saved before any login activity is
        // built and reads them; REMEMBER_ME true with LOGIN_STATE false is what lets a fresh login
        // screen show the saved password, as the first test checks.
        prefs().edit().putBoolean("REMEMBER_ME", true).putString("USER_NAME", "peter").putString("PASSWORD", "peter123")
                .putBoolean("LOGIN_STATE", false).commit();
    }

    @After
    public void restorePassword() throws Exception {
        // The old_password here is the value the first test sets, so this request undoes that
        // test's change.
        http("POST", "http://api.fleet-tracker.example/tracking_api",
                "{\"api_action\":\"change_password\",\"uid\":\"peter\",\"old_password\":\"peter456\",\"pwd\":\"peter123\"}");
    }

    /**
     * Linear scan of the store's users for the login; returns null when none matches, which makes
     * the callers' assertEquals fail with a null actual value.
     */
    private static String serverPassword() throws Exception {
        JSONArray users = store().getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("login").equals("peter")) return users.getJSONObject(i).getString("password");
        return null;
    }

    private static LoginActivity startApp() {
        // setup() drives create, start and resume in one call.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five seconds of simulated time on the main looper let delayed work posted during startup
        // run before the test inspects the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return login;
    }

    private static ChangePasswordActivity forgotPassword(LoginActivity login) throws InterruptedException {
        View forgot = login.findViewById(R.id.forgot_password_button);
        // performClick does not check visibility, so without this assertion a hidden button would
        // still pass the test.
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        return next(login, ChangePasswordActivity.class);
    }

    private static void fill(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.old_password_edit_text)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_edit_text)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirm_new_password_edit_text)).setText(confirm);
        // Focus is put on the confirm field before the click, as it would be after a user typed
        // there.
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.confirm_new_password_edit_text));
        screen.findViewById(R.id.change_password_button_change_password_activity).performClick();
    }

    @Test
    public void newPasswordIsStoredAndTheNextLoginUsesIt() throws Exception {
        ChangePasswordActivity screen = forgotPassword(startApp());
        fill(screen, "peter123", "peter456", "peter456");
        // The success toast arrives asynchronously, so the stored and server passwords are
        // compared only after waitFor sees it.
        waitFor(() -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("peter456", prefs().getString("PASSWORD", ""));
        assertEquals("peter456", serverPassword());

        // A fresh login screen reads the updated preferences, so its password field already holds
        // the new value, and signing in with it must reach the main map.
        LoginActivity nextStart = startApp();
        assertEquals("peter456", ((EditText) nextStart.findViewById(R.id.password)).getText().toString());
        nextStart.findViewById(R.id.email_sign_in_button).performClick();
        next(nextStart, MainMapActivity.class);
    }

    @Test
    public void passwordsDifferingOnlyInCaseDoNotMatch() throws Exception {
        ChangePasswordActivity screen = forgotPassword(startApp());
        // Matching is case-sensitive: first the old password, then the confirmation, differs only
        // in case, and each is refused with the same toast, read straight after the click.
        fill(screen, "PETER123", "peter456", "peter456");
        assertEquals("Unable to change password", ShadowToast.getTextOfLatestToast());
        fill(screen, "peter123", "peter456", "Peter456");
        assertEquals("Unable to change password", ShadowToast.getTextOfLatestToast());
        // Two seconds of idle time let delayed work run, so the missing next activity and the
        // unchanged server and stored passwords show nothing was sent later either.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("peter123", serverPassword());
        assertEquals("peter123", prefs().getString("PASSWORD", ""));
    }
}
