/*
 * Signs a user in to the tracking backend and hands off to the map screen. onCreate builds the
 * form hidden, then either logs in straight away with saved credentials or slides the logo up and
 * reveals the form when that animation ends; attemptLogin checks typed credentials and calls the
 * same loginGraphQL. On a matching user, loginGraphQL turns each returned asset into a
 * VehicleObject in the static vehicleObjectArrayList, records session values in the "SHARED_PREFS"
 * preferences, starts MainMapActivity and finishes. Alongside this it fetches a Firebase messaging
 * token into the static deviceToken and posts it, with the user and client ids set just before,
 * through AsyncSendRegistrationTokenToServer. getTime and getLastMotionTime reformat the tracker
 * timestamps handed to each VehicleObject.
 */
package com.example.bluetraxappandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.apollographql.apollo3.ApolloClient;
import com.apollographql.apollo3.network.http.DefaultHttpEngine;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Primary and backup API base addresses, public so other classes can read them; IP is also
     * written to preferences under "IP" when a login saves the full record.
     */
    public static final String IP = "http://api.fleet-tracker.example/tracking_api";
    public static final String BACKUP_IP = "http://api.fleet-tracker.example/tracking_api";

    public static final String OTA_IP = "http://api.fleet-tracker.example/ota_api";
    public static final String BACKUP_OTA_IP = "http://api.fleet-tracker.example/ota_api";

    public static final String PERSONNEL_IP = "http://api.fleet-tracker.example/personnel_api";
    public static final String BACKUP_PERSONNEL_IP = "http://api.fleet-tracker.example/personnel_api";

    public static final String USER_IP = "http://api.fleet-tracker.example/user_api";
    public static final String BACKUP_USER_IP = "http://api.fleet-tracker.example/user_api";

    /**
     * Fixed set of client ids; the HashSet answers contains checks in constant time and holds each
     * id once.
     */
    public static final HashSet<Integer> kplcClientIds = new HashSet<Integer>(
            Arrays.asList(1445, 2046, 2050, 2076, 9455, 3994, 6443, 9407, 9408, 9409, 9410, 9411, 9426));
    /**
     * Both timeouts are in milliseconds, so 120000 is two minutes; they are applied to the token
     * upload connection.
     */
    public static final int READ_TIMEOUT = 120000;
    public static final int CONNECTION_TIMEOUT = 120000;
    /**
     * Set from the first matching user row in onSuccess before the token request starts, and read
     * by AsyncSendRegistrationTokenToServer when it builds its JSON body.
     */
    private int clientUserId, clientIdVal;
    private Button mSignInButton, forgotPasswordButton, privacyPolicyButton;
    private EditText mEmailView, mPasswordView;
    private ImageView logoAnimation;
    private CheckBox mRememberMeCheckbox, showHidePasswordCheckbox;
    private SharedPreferences loginSharedPreferences;
    private ProgressBar pdLoading;
    /**
     * Assigned in doInBackground of the token task just before the connection is opened.
     */
    private URL url = null;
    private String deviceId;
    /**
     * Stays false unless onSuccess finds a stored password together with a LOGIN_STATE of true; it
     * is passed to MainMapActivity as MAIN_MAP_ALREADY_CREATED.
     */
    private boolean mainMapAlreadyCreated;
    private String fullName;
    /**
     * Created by animateLogo; callers attach their listener to it afterwards, so animateLogo must
     * run first or the field is still null.
     */
    private Animation animation;
    public static JSONObject returnedJSON;
    private View mLoginFormView;
    /**
     * Static list that onSuccess fills with one VehicleObject per user asset; each onCreate
     * replaces it with a new empty list.
     */
    public static ArrayList<VehicleObject> vehicleObjectArrayList;
    /**
     * Static; set to empty in onCreate, then set from the Firebase token callback just before the
     * upload task that sends it is started.
     */
    public static String deviceToken;

    private boolean asyncLoginRedirected, asyncSendDeviceInfoRedirected;

    /**
     * Builds the login screen with every input hidden, then chooses between automatic login with
     * saved credentials and the animated reveal of the form. Saved values come from the
     * "SHARED_PREFS" store under LOGIN_STATE, USER_NAME, PASSWORD and REMEMBER_ME. All widgets are
     * looked up and styled before either branch runs, because both branches and the listeners use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        View mainLayout = findViewById(R.id.login_form);
        // Pads the form by the system bar insets so the status and navigation bars do not cover
        // it; returning the insets leaves them available to child views.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        // Set up the login form.
        Boolean rememberMe;
        String savedUserName, savedPassword;
        Boolean loginState;

        String customFontPath = "font/abel-regular.ttf";
        // The regular face is loaded from the app assets; the bold face is derived from it so both
        // share one family.
        Typeface customFontRegular = Typeface.createFromAsset(getAssets(), customFontPath);

        Typeface customFontBold = Typeface.create(customFontRegular, Typeface.BOLD);

        // Create an AES256 master key
        KeyGenParameterSpec keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC;
        String mainKeyAlias = null;
        try {
            // getOrCreate returns the alias of the AES-256 GCM master key in the Android keystore,
            // creating the key when it does not exist yet.
            mainKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec);
            // Initialize or create EncryptedSharedPreferences
            loginSharedPreferences = EncryptedSharedPreferences.create(
                    "SHARED_PREFS",
                    mainKeyAlias,
                    this,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The saved login values are read from the plain shared preferences
        loginSharedPreferences = this.getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // Missing keys fall back to false or empty strings, which on a fresh install sends
        // onCreate down the form path below.
        rememberMe = loginSharedPreferences.getBoolean("REMEMBER_ME", false);
        savedUserName = loginSharedPreferences.getString("USER_NAME", "");
        savedPassword = loginSharedPreferences.getString("PASSWORD", "");
        loginState = loginSharedPreferences.getBoolean("LOGIN_STATE", false);

        asyncLoginRedirected = false;
        asyncSendDeviceInfoRedirected = false;

        // Set up the login form.
        mEmailView = findViewById(R.id.username);
        mEmailView.setTypeface(customFontRegular);

        mPasswordView = findViewById(R.id.password);
        mPasswordView.setTypeface(customFontRegular);

        mSignInButton = findViewById(R.id.email_sign_in_button);
        mSignInButton.setTypeface(customFontBold);

        mLoginFormView = findViewById(R.id.login_form);

        forgotPasswordButton = findViewById(R.id.forgot_password_button);
        forgotPasswordButton.setTypeface(customFontRegular);

        pdLoading = findViewById(R.id.login_progress);

        mRememberMeCheckbox = findViewById(R.id.remember_me_checkbox);
        mRememberMeCheckbox.setTypeface(customFontRegular);

        showHidePasswordCheckbox = findViewById(R.id.show_hide_password_checkbox);

        privacyPolicyButton = findViewById(R.id.privacy_policy_button);
        privacyPolicyButton.setTypeface(customFontRegular);
        privacyPolicyButton.setPaintFlags(privacyPolicyButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Every input starts invisible; they become visible when the logo animation ends or when a
        // login attempt fails.
        mEmailView.setVisibility(View.INVISIBLE);
        mPasswordView.setVisibility(View.INVISIBLE);
        mSignInButton.setVisibility(View.INVISIBLE);
        forgotPasswordButton.setVisibility(View.INVISIBLE);
        mRememberMeCheckbox.setVisibility(View.INVISIBLE);
        showHidePasswordCheckbox.setVisibility(View.INVISIBLE);
        privacyPolicyButton.setVisibility(View.INVISIBLE);

        // Opens ChangePasswordActivity directly, with no connectivity check.
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        // Switches between the visible-password and masked password input types; changing the
        // input type moves the cursor, so it is put back at the end of the text.
        showHidePasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                if (mPasswordView != null && mPasswordView.getText() != null) {
                    mPasswordView.setSelection(mPasswordView.getText().length());
                }
            }
        });

        // Opens the privacy page in whichever app handles ACTION_VIEW for that web address.
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fleet-tracker.example/privacy.html"));
                startActivity(i);
            }
        });

        // Strips spaces from each text change in the username field; returning null keeps the
        // change as typed. Typing or pasting "ab cd" is stored as "abcd".
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && source.toString().contains(" ")) {
                    return source.toString().replace(" ", "");
                }
                return null;
            }
        };
        mEmailView.setFilters(new InputFilter[] { filter });

        // Automatic login needs a saved LOGIN_STATE of true, a non-empty saved username and
        // password, and a connection. In that case the form stays hidden, the privacy link is
        // removed from the layout and only the progress bar shows; otherwise the form is revealed
        // when the logo animation ends.
        if (loginState) {
            if (!savedUserName.equalsIgnoreCase("") && !savedPassword.equalsIgnoreCase("") && (DetectInternetConnection.isInternetAvailable(this))) {
                privacyPolicyButton.setVisibility(View.GONE);
                loginGraphQL(savedUserName, savedPassword);
            } else {
                // animateLogo must come before setAnimationListener because it creates the
                // animation object the listener is attached to.
                animateLogo();
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mEmailView.setVisibility(View.VISIBLE);
                        mPasswordView.setVisibility(View.VISIBLE);
                        mSignInButton.setVisibility(View.VISIBLE);
                        forgotPasswordButton.setVisibility(View.VISIBLE);
                        mRememberMeCheckbox.setVisibility(View.VISIBLE);
                        showHidePasswordCheckbox.setVisibility(View.VISIBLE);
                        privacyPolicyButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            animateLogo();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEmailView.setVisibility(View.VISIBLE);
                    mPasswordView.setVisibility(View.VISIBLE);
                    mSignInButton.setVisibility(View.VISIBLE);
                    forgotPasswordButton.setVisibility(View.VISIBLE);
                    mRememberMeCheckbox.setVisibility(View.VISIBLE);
                    showHidePasswordCheckbox.setVisibility(View.VISIBLE);
                    privacyPolicyButton.setVisibility(View.VISIBLE);
                }
            });

            // Pre-fills the form only when no session is active and remember me was ticked on an
            // earlier login.
            if (rememberMe) {
                mEmailView.setText(savedUserName);
                mPasswordView.setText(savedPassword);
                mRememberMeCheckbox.setChecked(true);
            }
        }

        // Resets the static vehicle list and token and reads this device's ANDROID_ID string into
        // deviceId.
        vehicleObjectArrayList = new ArrayList<>();
        deviceToken = "";
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        fullName = "";
    }

    /**
     * Sends the username-password query over GraphQL and acts on the reply: a non-empty result is
     * a successful login, an empty result means the credentials matched no user, and onFailure
     * handles errors passed back through ApolloWrapper. It is called from onCreate with saved
     * credentials and from attemptLogin with typed ones.
     */
    public void loginGraphQL(String userName, String password) {
        pdLoading.setVisibility(View.VISIBLE);

        // A new client is built on each call; DefaultHttpEngine takes its timeout in milliseconds,
        // so 30 * 1000L is 30 seconds.
        ApolloClient apolloClient = new ApolloClient.Builder().serverUrl("https://graphql.fleet-tracker.example/graphql/")
                .httpEngine(new DefaultHttpEngine(30 * 1000L))
                .build();

        // The generated query takes the password first and the username second.
        SelectUsersByUsernamePasswordQuery query = new SelectUsersByUsernamePasswordQuery(password, userName);

        ApolloWrapper.QueryApolloResponseListener<SelectUsersByUsernamePasswordQuery.Data> responseListener
                = new ApolloWrapper.QueryApolloResponseListener<SelectUsersByUsernamePasswordQuery.Data>() {
            @Override
            public void onSuccess(SelectUsersByUsernamePasswordQuery.Data data) {
                Log.i("LOGIN_DATA", String.valueOf(data));

                // UI changes from the callbacks go through runOnUiThread so they run on the main
                // thread whichever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.INVISIBLE);
                    }
                });

                // Only the first returned user row is used; the ids, permissions, assets and
                // filters all come from that row.
                if (data.getSelectUsersByUsernamePassword().size() > 0) {
                    int user_id = data.getSelectUsersByUsernamePassword().get(0).getUser_id();
                    String user_name = data.getSelectUsersByUsernamePassword().get(0).getUser_name();
                    int client_id = data.getSelectUsersByUsernamePassword().get(0).getClient_id();
                    int contact_id = data.getSelectUsersByUsernamePassword().get(0).getUsers().getContact_id();
                    data.getSelectUsersByUsernamePassword().get(0).getUsers().getRegion_id();
                    boolean allow_traffic_layer = data.getSelectUsersByUsernamePassword().get(0).getUsers().getAllow_traffic_layer();
                    boolean allow_video = data.getSelectUsersByUsernamePassword().get(0).getUsers().getAllow_video();
                    int refresh_rate = data.getSelectUsersByUsernamePassword().get(0).getUsers().getRefresh_rate();

                    // assetCount is the size of that row's asset list; zero assets leaves the
                    // vehicle list empty and the login still goes ahead.
                    int assetCount = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().size();
                    List<Integer> countyIds = new ArrayList<>();
                    countyIds.add(0);
                    List<Integer> ffbuIds = new ArrayList<>();
                    ffbuIds.add(0);

                    if (data.getSelectUsersByUsernamePassword().get(0).getUserFilters() != null) {
                        int county_id = data.getSelectUsersByUsernamePassword().get(0).getUserFilters().getCounty_id();
                        int ffbu_id = data.getSelectUsersByUsernamePassword().get(0).getUserFilters().getFfbu_id();
                        int depot_id = data.getSelectUsersByUsernamePassword().get(0).getUserFilters().getDepot_id();
                        int department_id = data.getSelectUsersByUsernamePassword().get(0).getUserFilters().getDepartment_id();
                        int division_id = data.getSelectUsersByUsernamePassword().get(0).getUserFilters().getDivision_id();
                        data.getSelectUsersByUsernamePassword().get(0).getUserFilters().getAsset_type_id();
                        data.getSelectUsersByUsernamePassword().get(0).getUserFilters().getDevice_type_id();
                    }

                    String[] coordinateValues;
                    double longitude;
                    String reg_no, unit_id, fixtime, location, motion_status, last_motion_time,
                            video_linked, idle, lpo_linked;
                    int speed, ignition_status, course, total_fuel, mileage, device_timezone;

                    // Builds one VehicleObject per asset; the per-asset locals declared inside the
                    // loop start from their defaults on every pass, so a missing field on one
                    // asset never carries a value over from the previous one.
                    for (int i = 0; i < assetCount; i++) {
                        double latitude = 0.0;
                        String driver_first_name = "";
                        String driver_last_name = "";
                        String driver_phone = "";
                        String assetStatus = "OK";
                        String assetDescription = "";

                        reg_no = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getReg_no();
                        unit_id = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getUnit_id();
                        fixtime = (String) data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getFixtime();

                        // Any NullPointerException while reading the offset falls back to 3, which
                        // getTime later adds as hours to the fix time.
                        try {
                            device_timezone = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDevice_timezone();
                        } catch (NullPointerException ne) {
                            device_timezone = 3;
                            ne.printStackTrace();
                        }

                        motion_status = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getMotion_status();
                        last_motion_time = (String) data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getLast_motion_time();

                        // Course, fuel, ignition, mileage and speed follow the same
                        // NullPointerException fallback, each with its own default.
                        try {
                            course = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getCourse();
                        } catch (NullPointerException ne) {
                            course = 0;
                            ne.printStackTrace();
                        }

                        try {
                            total_fuel = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getTotal_fuel();
                        } catch (NullPointerException ne) {
                            total_fuel = 0;
                            ne.printStackTrace();
                        }

                        try {
                            ignition_status = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getIgnition_status();
                        } catch (NullPointerException ne) {
                            // The default of 1 becomes 0 after the ignition inversion further
                            // down.
                            ignition_status = 1;
                            ne.printStackTrace();
                        }

                        location = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getLocation();

                        try {
                            mileage = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getMileage();
                        } catch (NullPointerException ne) {
                            mileage = 0;
                            ne.printStackTrace();
                        }

                        try {
                            speed = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getSpeed();
                        } catch (NullPointerException ne) {
                            speed = 0;
                            ne.printStackTrace();
                        }

                        // The coordinates list is turned into text, its brackets are removed and
                        // it is split on commas; "[10.5, -2.25]" gives "10.5" and " -2.25".
                        // Double.valueOf ignores the leading space, and index 0 is read as
                        // longitude and index 1 as latitude.
                        coordinateValues = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i)
                                .getCurrentLoc().getRawgpsfix().getCoordinates().toString().replace("[", "")
                                .replace("]", "").split(",");

                        try {
                            longitude = Double.valueOf(coordinateValues[0]);
                        } catch (NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException ne) {
                            longitude = 0.0;
                            ne.printStackTrace();
                        }

                        // On failure latitude keeps its loop default of 0.0, matching the
                        // longitude fallback above.
                        try {
                            latitude = Double.valueOf(coordinateValues[1]);
                        } catch (NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException ne) {
                            ne.printStackTrace();
                        }

                        boolean immobilized;

                        try {
                            immobilized = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getImmobilized();
                        } catch (NullPointerException ne) {
                            immobilized = false;
                            ne.printStackTrace();
                        }

                        // Description and status come from the nested asset record when it is
                        // present; the status stays "OK" when the record, its status object or the
                        // status name is null.
                        if (data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getAssets() != null) {
                            assetDescription = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getAssets().getDescription();

                            if (data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getAssets().getAssetStatuses() != null) {
                                if (data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getAssets().getAssetStatuses().getName() != null) {
                                    assetStatus = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getAssets().getAssetStatuses().getName();
                                }
                            }
                        }

                        // Driver fields default to empty strings, so a missing card or contact
                        // gives an empty name and phone.
                        if (data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDmsCards() != null) {
                            if (data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDmsCards().getContacts() != null) {
                                driver_first_name = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDmsCards().getContacts().getFirst_name() != null ?
                                        data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDmsCards().getContacts().getFirst_name() : "";
                                driver_last_name = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDmsCards().getContacts().getLast_name() != null ?
                                        data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDmsCards().getContacts().getLast_name() : "";

                                if (data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDmsCards().getContacts().getPhone() != null) {
                                    driver_phone = data.getSelectUsersByUsernamePassword().get(0).getUserAssets().get(i).getCurrentLoc().getDmsCards().getContacts().getPhone();
                                }

                            }
                        }

                        // Video, LPO and idle flags are fixed values
                        video_linked = "true";
                        lpo_linked = "false";
                        idle = "false";

                        // Flips the ignition code: 0 becomes 1 and any other value becomes 0, so a
                        // reported 1 is stored as 0.
                        ignition_status = ignition_status == 0 ? 1 : 0;

                        // Only an ONLINE status is refined by speed: speed 40 gives MOTION and
                        // speed 0 gives STOPPED; other statuses pass through unchanged.
                        if (motion_status.equalsIgnoreCase("ONLINE")) {
                            motion_status = speed > 0 ? "MOTION" : "STOPPED";
                        }

                        VehicleObject vehicleObject;
                        // Driver names are joined with a space and trimmed, so "Jane" and "" give
                        // "Jane" and two empty names give "". fixtime is shifted by
                        // device_timezone hours through getTime, while last_motion_time is only
                        // parsed and reformatted by getLastMotionTime.
                        vehicleObject = new VehicleObject(unit_id, reg_no, (driver_first_name + " " + driver_last_name).trim(), "",
                                getTime(fixtime, device_timezone), location, speed, course,
                                mileage, ignition_status, total_fuel, longitude, latitude, "", "", assetStatus, driver_phone,
                                video_linked, lpo_linked, idle, motion_status, getLastMotionTime(last_motion_time, device_timezone), "", immobilized, assetDescription);

                        vehicleObjectArrayList.add(vehicleObject);

                    }

                    // These fields are set before the token request below, so the upload task
                    // sends this user's ids.
                    clientIdVal = client_id;
                    clientUserId = user_id;
                    fullName = user_name;

                    // Rates below 5 are replaced with 60: a rate of 3 becomes 60, while 5 or more
                    // is kept.
                    if (refresh_rate < 5) {
                        refresh_rate = 60;
                    }

                    // A failed token fetch is only logged, and no upload is started in that case.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Log.w("LoginActivity", "Fetching FCM registration token failed", task.getException());
                                        return;
                                    }

                                    // Get new FCM registration token
                                    deviceToken = task.getResult();
                                    new AsyncSendRegistrationTokenToServer().execute();
                                }
                            });

                    // For remember me functionality
                    SharedPreferences sharedPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

                    // Chooses what to save from the stored username and password. When both are
                    // empty, when only the username is set, or when a password is stored but
                    // LOGIN_STATE is false, the full record is written, including the typed
                    // credentials and REMEMBER_ME. When a password is stored and LOGIN_STATE is
                    // true, which covers the automatic login from onCreate, only the session
                    // values are refreshed, so the hidden, empty form fields do not overwrite the
                    // saved credentials.
                    if (sharedPrefs.getString("USER_NAME", "").equalsIgnoreCase("") && sharedPrefs.getString("PASSWORD", "").equalsIgnoreCase("")) {
                        boolean remember_me = mRememberMeCheckbox.isChecked();
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("IP", IP);
                        editor.putBoolean("REMEMBER_ME", remember_me);
                        editor.putString("USER_NAME", mEmailView.getText().toString());
                        editor.putString("PASSWORD", mPasswordView.getText().toString());
                        editor.putBoolean("LOGIN_STATE", true);
                        editor.putInt("CLIENT_ID", clientIdVal);
                        editor.putInt("CLIENT_USER_ID", clientUserId);
                        editor.putInt("CONTACT_ID", contact_id);
                        editor.putBoolean("TRAFFIC_VIEW_ALLOWED", allow_traffic_layer);
                        editor.putBoolean("STREET_VIEW_ALLOWED", true);
                        editor.putBoolean("VIDEO_ALLOWED", allow_video);
                        editor.putInt("REFRESH_RATE", refresh_rate);
                        editor.putString("FULL_NAME", fullName);
                        editor.apply();
                    } else if (!sharedPrefs.getString("USER_NAME", "").equalsIgnoreCase("") && sharedPrefs.getString("PASSWORD", "").equalsIgnoreCase("")) {
                        boolean remember_me = mRememberMeCheckbox.isChecked();
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("IP", IP);
                        editor.putBoolean("REMEMBER_ME", remember_me);
                        editor.putString("USER_NAME", mEmailView.getText().toString());
                        editor.putString("PASSWORD", mPasswordView.getText().toString());
                        editor.putBoolean("LOGIN_STATE", true);
                        editor.putInt("CLIENT_ID", clientIdVal);
                        editor.putInt("CLIENT_USER_ID", clientUserId);
                        editor.putInt("CONTACT_ID", contact_id);
                        editor.putBoolean("TRAFFIC_VIEW_ALLOWED", allow_traffic_layer);
                        editor.putBoolean("STREET_VIEW_ALLOWED", true);
                        editor.putBoolean("VIDEO_ALLOWED", allow_video);
                        editor.putInt("REFRESH_RATE", refresh_rate);
                        editor.putString("FULL_NAME", fullName);
                        editor.apply();
                    } else if (sharedPrefs.getBoolean("LOGIN_STATE", false)) {
                        // Tells MainMapActivity that a session already existed before this login.
                        mainMapAlreadyCreated = true;
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putBoolean("LOGIN_STATE", true);
                        editor.putInt("CLIENT_ID", clientIdVal);
                        editor.putInt("CLIENT_USER_ID", clientUserId);
                        editor.putInt("CONTACT_ID", contact_id);
                        editor.putBoolean("TRAFFIC_VIEW_ALLOWED", allow_traffic_layer);
                        editor.putBoolean("STREET_VIEW_ALLOWED", true);
                        editor.putBoolean("VIDEO_ALLOWED", allow_video);
                        editor.putInt("REFRESH_RATE", refresh_rate);
                        editor.putString("FULL_NAME", fullName);
                        editor.apply();
                    } else {
                        boolean remember_me = mRememberMeCheckbox.isChecked();
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("IP", IP);
                        editor.putBoolean("REMEMBER_ME", remember_me);
                        editor.putString("USER_NAME", mEmailView.getText().toString());
                        editor.putString("PASSWORD", mPasswordView.getText().toString());
                        editor.putBoolean("LOGIN_STATE", true);
                        editor.putInt("CLIENT_ID", clientIdVal);
                        editor.putInt("CLIENT_USER_ID", clientUserId);
                        editor.putInt("CONTACT_ID", contact_id);
                        editor.putBoolean("TRAFFIC_VIEW_ALLOWED", allow_traffic_layer);
                        editor.putBoolean("STREET_VIEW_ALLOWED", true);
                        editor.putBoolean("VIDEO_ALLOWED", allow_video);
                        editor.putInt("REFRESH_RATE", refresh_rate);
                        editor.putString("FULL_NAME", fullName);
                        editor.apply();
                    }

                    // finish removes the login screen, so going back from the map does not return
                    // to it.
                    Intent i = new Intent(LoginActivity.this, MainMapActivity.class);
                    i.putExtra("MAIN_MAP_ALREADY_CREATED", mainMapAlreadyCreated);
                    startActivity(i);
                    finish();
                } else {
                    // The credentials matched no user; the form is shown again with errors on both
                    // fields.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "Invalid login info", Toast.LENGTH_LONG).show();
                            mEmailView.setVisibility(View.VISIBLE);
                            mPasswordView.setVisibility(View.VISIBLE);
                            mSignInButton.setVisibility(View.VISIBLE);
                            mRememberMeCheckbox.setVisibility(View.VISIBLE);
                            showHidePasswordCheckbox.setVisibility(View.VISIBLE);
                            forgotPasswordButton.setVisibility(View.VISIBLE);
                            mEmailView.setError("Invalid login info");
                            mPasswordView.setError("Invalid login info");
                        }
                    });
                }
            }

            @Override
            public void onFailure(List<com.apollographql.apollo3.api.Error> error) {
                // Only the first error is logged and shown to the user.
                Log.e("LOGIN_ERROR", error.get(0).toString());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the spinner and brings the form back so the user can try again.
                        pdLoading.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, error.get(0).toString(), Toast.LENGTH_LONG).show();
                        mEmailView.setVisibility(View.VISIBLE);
                        mPasswordView.setVisibility(View.VISIBLE);
                        mSignInButton.setVisibility(View.VISIBLE);
                        mRememberMeCheckbox.setVisibility(View.VISIBLE);
                        showHidePasswordCheckbox.setVisibility(View.VISIBLE);
                        forgotPasswordButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // ApolloWrapper runs the query and reports the outcome to responseListener through
        // onSuccess or onFailure.
        ApolloWrapper apolloWrapper = new ApolloWrapper();
        apolloWrapper.query(apolloClient, query, responseListener);
    }

    /**
     * Slides the logo up from 600 pixels below its place to its layout position over 2500 ms, or
     * 2.5 seconds; fill-after keeps it at the end position once the animation stops. It also sets
     * the animation field that onCreate attaches its listener to.
     */
    private void animateLogo() {
        //Animate LOGO

        logoAnimation = (ImageView)findViewById(R.id.logo_login);
        animation = new TranslateAnimation(0,0f,600f,0f);
        animation.setDuration(2500);
        logoAnimation.startAnimation(animation);
        animation.setFillAfter(true);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If fields are missing, the errors are presented and no actual
     * login attempt is made.
     */
    public void attemptLogin(View view) {
        // hide the keyboard on login button click
        try {
            // getCurrentFocus returns null when no view has focus, which throws the caught
            // NullPointerException; the finally block makes the login check run either way.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException exp) {
            exp.printStackTrace();
        } finally {
            // Without a connection only a toast is shown, and no field errors are set.
            if (!DetectInternetConnection.isInternetAvailable(this)) {
                Toast.makeText(getApplicationContext(), "Please connect to the internet to login", Toast.LENGTH_SHORT).show();
            } else {
                // Reset errors.
                mEmailView.setError(null);
                mPasswordView.setError(null);

                // Store values at the time of the login attempt.
                String email = mEmailView.getText().toString();
                String password = mPasswordView.getText().toString();

                boolean cancel = false;
                View focusView = null;

                // TextUtils.isEmpty rejects only zero-length values, and the username filter has
                // already removed spaces. Both empty puts errors on both fields and focuses the
                // username; a missing password or username marks and focuses just that field.
                if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
                    mEmailView.setError(getString(R.string.error_field_required));
                    mPasswordView.setError(getString(R.string.error_field_required));
                    focusView = mEmailView;
                    cancel = true;
                } else if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
                    mPasswordView.setError(getString(R.string.error_field_required));
                    focusView = mPasswordView;
                    cancel = true;
                } else if(TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                    mEmailView.setError(getString(R.string.error_field_required));
                    focusView = mEmailView;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; don't attempt login and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    // Show a progress spinner and perform the user login attempt.
                    loginGraphQL(mEmailView.getText().toString(), mPasswordView.getText().toString());
                }
            }
        }
    }

    /**
     * Shifts a tracker timestamp by deviceTimezone whole hours and formats it back in the same
     * pattern. The pattern expects an offset such as +0000 after the milliseconds, and formatting
     * uses the device's default zone. On a UTC device, a time part of 10:15:00.000+0000 with an
     * offset of 3 becomes 13:15:00.000+0000, and adding hours carries into the next day when
     * needed. A null or unparsable input is returned unchanged.
     */
    String getTime(String trackerTime, int deviceTimezone) {
        String formattedTrackerTime = null;

        try {
            // Parse the original GMT time
            Date gmtTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).parse(trackerTime);

            // Create a Calendar instance, set the time, and adjust it based on the timezone
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(gmtTime);
            calendar.add(Calendar.HOUR, deviceTimezone);

            // Get the adjusted time
            Date adjustedTime = calendar.getTime();

            // Format the adjusted time
            formattedTrackerTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(adjustedTime);
        } catch (ParseException pe) {
            pe.printStackTrace();
            formattedTrackerTime = trackerTime;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            formattedTrackerTime = trackerTime;
        }

        return formattedTrackerTime;
    }

    /**
     * Parses and reformats a timestamp in the same pattern with no hour shift, so only the
     * rendered offset can change: on a UTC device a time part of 10:15:00.000+0300 comes back as
     * 07:15:00.000+0000. A null or unparsable input is returned unchanged.
     */
    String getLastMotionTime(String trackerTime, int deviceTimezone) {
        String formattedTrackerTime = null;

        try {
            // Parse the original GMT time
            Date gmtTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).parse(trackerTime);

            // Format the parsed time
            formattedTrackerTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(gmtTime);
        } catch (ParseException pe) {
            pe.printStackTrace();
            formattedTrackerTime = trackerTime;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            formattedTrackerTime = trackerTime;
        }

        return formattedTrackerTime;
    }

    /**
     * Posts the Firebase token together with the user and client ids on a background thread, and
     * only logs the outcome. The result string is "success" for 201 Created, "unsuccessful" for
     * any other code, "exception" for a bad URL, other I/O errors or JSON errors, and
     * "domainError" after a timeout or an unknown host.
     */
    private class AsyncSendRegistrationTokenToServer extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        JSONObject sendDeviceInfoJSONObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The URL is fixed; a MalformedURLException returns "exception" before any connection
            // exists.
            try {
                // URL
                url = new URL("https://settings.fleet-tracker.example/api/MobileAlerts/AddRegistrationToken");
            } catch (MalformedURLException e) {
                // handle exception
                e.printStackTrace();
                return "exception";
            }

            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Body shape is {"user_id": ..., "client_id": ..., "token": ...}, built from the
                // fields set in onSuccess and the static deviceToken.
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", clientUserId);
                jsonParam.put("client_id", clientIdVal);
                jsonParam.put("token", deviceToken);

                // Write the JSON body
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(jsonParam.toString().getBytes("UTF-8"));

                os.flush();
                os.close();
                // connect has no effect once getOutputStream has opened the connection;
                // getResponseCode then reads the status of the server's reply.
                conn.connect();

                // Response from server after upload
                int responseCode = conn.getResponseCode();

                Log.d("SEND TOKEN RESPONSE", String.valueOf(responseCode));

                // Only 201 Created counts as success; a 200 reply is reported as unsuccessful.
                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                    // Upload Completed
                    return "success";
                } else {
                    Log.e("RESPONSE_CODE", String.valueOf(responseCode));
                    return "unsuccessful";
                }

            } catch (SocketTimeoutException e5) {
                // The timeout and unknown-host cases must be caught before IOException, their
                // supertype, or the code would not compile; they fall through to the domainError
                // return.
                e5.printStackTrace();
            } catch (UnknownHostException e4) {
                e4.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } catch (JSONException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every path out of the try block, including its early returns.
                conn.disconnect();
            }
            return "domainError";
        }

        @Override
        protected void onPostExecute(final String response) {
            // The result only decides which log line is written; nothing is retried or shown to
            // the user.
            if (response.equalsIgnoreCase("success")) {
                Log.d("SEND TOKEN", "IS SUCCESSFUL");
            } else {
                Log.d("SEND TOKEN", "ERROR");
            }
        }
    }
}
