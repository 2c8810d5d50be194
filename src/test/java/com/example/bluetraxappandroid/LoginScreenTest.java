/*
 * Robolectric tests that drive LoginActivity through the MainScreens helpers, each one starting
 * after freshProcess. They check four flows: a good login starts MainMapActivity and writes the
 * session into the "SHARED_PREFS" preferences; empty fields and a rejected password put errors on
 * the form; a stored session logs in without showing the form; and the privacy-policy and
 * forgot-password buttons start their screens. The prefs field is read after each flow to see what
 * the login stored.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.MainScreens.freshProcess;
import static com.example.bluetraxappandroid.MainScreens.logIn;
import static com.example.bluetraxappandroid.MainScreens.loginScreen;
import static com.example.bluetraxappandroid.MainScreens.submit;
import static com.example.bluetraxappandroid.MainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * Handle on the same "SHARED_PREFS" file the app writes. It is taken from the application, so
     * it stays usable across the activities a test starts and finishes.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        // This runs after freshProcess, so the handle reflects whatever state freshProcess leaves
        // behind.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    }

    @Test
    public void logInOpensTheMainScreenWithTheUsersVehiclesAndRemembersTheSession() throws Exception {
        Intent main = logIn("jane", "jane123");

        assertEquals(MainMapActivity.class.getName(), main.getComponent().getClassName());
        // The default here is true, so this passes only if the intent carries the extra explicitly
        // as false. The stored-session test expects true instead.
        assertFalse(main.getBooleanExtra("MAIN_MAP_ALREADY_CREATED", true));
        // vehicleObjectArrayList is a static list on LoginActivity that the login fills. Five
        // matches the five registrations the map tests expect for this user.
        assertEquals(5, LoginActivity.vehicleObjectArrayList.size());
        // Each read passes a default (false, "" or 0) that differs from the expected value, so an
        // assertion also fails when its key was never written.
        assertTrue(prefs.getBoolean("LOGIN_STATE", false));
        assertEquals("jane", prefs.getString("USER_NAME", ""));
        assertEquals(501, prefs.getInt("CLIENT_USER_ID", 0));
        assertEquals(1445, prefs.getInt("CLIENT_ID", 0));
        assertEquals(30, prefs.getInt("REFRESH_RATE", 0));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsShownOnTheForm() throws Exception {
        LoginActivity login = loginScreen().get();
        EditText user = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);

        // The empty password comes first so the test can check that a filled username gets no
        // error of its own.
        submit(login, "jane", "");
        assertEquals(login.getString(R.string.error_field_required), password.getError().toString());
        assertNull(user.getError());

        submit(login, "", "jane123");
        assertEquals(login.getString(R.string.error_field_required), user.getError().toString());

        // The rejected password is answered off the main thread, so waitUntil polls until the
        // message appears. The same text then also sits on the username field, no activity is
        // started, and LOGIN_STATE stays unset.
        submit(login, "jane", "wrong");
        waitUntil("the login error", () -> password.getError() != null && "Invalid login info".contentEquals(password.getError()));
        assertEquals("Invalid login info", user.getError().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(prefs.getBoolean("LOGIN_STATE", false));
    }

    @Test
    public void aStoredSessionLogsInAtStartWithoutTheForm() throws Exception {
        // commit() writes synchronously, so the credentials are stored before setup() runs the
        // activity that reads them.
        prefs.edit().putBoolean("LOGIN_STATE", true).putString("USER_NAME", "jane").putString("PASSWORD", "jane123").commit();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An invisible username field shows that the form is hidden while the stored credentials
        // are sent.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.username).getVisibility());
        // The stored-session login also completes asynchronously; peekNextStartedActivity checks
        // without consuming the intent, which is read just below.
        waitUntil("the main screen to be started", () -> shadowOf(login).peekNextStartedActivity() != null);

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainMapActivity.class.getName(), main.getComponent().getClassName());
        // The default here is false, so only an explicit true passes: the reverse of the
        // fresh-login case above.
        assertTrue(main.getBooleanExtra("MAIN_MAP_ALREADY_CREATED", false));
        // The login screen finishes itself, so it no longer stays open once the main screen is
        // started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void privacyPolicyOpensTheBrowserAndForgotPasswordOpensThePasswordScreen() {
        LoginActivity login = loginScreen().get();

        login.findViewById(R.id.privacy_policy_button).performClick();
        // getNextStartedActivity removes the intent from the queue, so the forgot-password check
        // below reads only the intent from its own click.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.fleet-tracker.example/privacy.html", browser.getDataString());

        login.findViewById(R.id.forgot_password_button).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
