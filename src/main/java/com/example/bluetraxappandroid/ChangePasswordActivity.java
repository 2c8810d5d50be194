/*
 * Lets a signed-in user change their password. A click on the change button runs three local
 * checks against the fields and against the password stored in the "SHARED_PREFS" file. Only if
 * all three pass does it read the new password and start AsyncTaskChangePassword, which posts a
 * JSON request off the main thread. On a "success" reply the new password replaces the stored one.
 * On any other result the task starts itself once more with the stored credentials, and the
 * asyncTaskChangePasswordRedirected flag, shared between runs, limits this to one retry before the
 * user sees a failure message.
 */
package com.example.bluetraxappandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {


    /**
     * Holds USER_NAME and PASSWORD; both are read in onCreate, PASSWORD is rewritten after a
     * successful change, and both are read again for the retry.
     */
    private SharedPreferences changeCredSharedPref;
    private ProgressBar changePasswordProgressDialog;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmNewPasswordEditText;
    /**
     * The stored password, not the typed one: the typed old password must equal it exactly, and it
     * is what the first request sends as old_password.
     */
    private String oldPasswordString;
    /**
     * Set on the main thread just before the request starts, then read by doInBackground for the
     * pwd field and by onPostExecute when saving; the retry reuses the same value.
     */
    private String newPasswordString;
    private Button backButton;
    private Button changePasswordButton;
    /**
     * False means no retry has run for the current attempt; it turns true when the retry starts
     * and back to false once the attempt ends in success or final failure.
     */
    private boolean asyncTaskChangePasswordRedirected;
    private URL url;
    private String userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Pads the form by the system bar insets so its content is not drawn under the status or
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.reset_password_form), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        //Initialise fonts
        Typeface abelRegular = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface abelBoldTypeFace = Typeface.create(abelRegular, Typeface.BOLD);


        changePasswordProgressDialog = findViewById(R.id.change_password_progress);
        // Stays hidden until a request starts in onPreExecute, and is hidden again in
        // onPostExecute.
        changePasswordProgressDialog.setVisibility(View.GONE);

        //initialise views
        oldPasswordEditText = findViewById(R.id.old_password_edit_text);
        oldPasswordEditText.setTypeface(abelRegular);
        newPasswordEditText = findViewById(R.id.new_password_edit_text);
        newPasswordEditText.setTypeface(abelRegular);
        confirmNewPasswordEditText = findViewById(R.id.confirm_new_password_edit_text);
        confirmNewPasswordEditText.setTypeface(abelRegular);

        changeCredSharedPref = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        //empty if no stored name
        userName = changeCredSharedPref.getString("USER_NAME", "");
        // If no password is stored this is empty, and since an empty old-password field is
        // rejected first, the old-password check can then never pass.
        oldPasswordString = changeCredSharedPref.getString("PASSWORD", "");

        asyncTaskChangePasswordRedirected = false;


        backButton = findViewById(R.id.back_button_change_password);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without sending anything.
                finish();
            }
        });

        changePasswordButton = findViewById(R.id.change_password_button_change_password_activity);
        changePasswordButton.setTypeface(abelBoldTypeFace);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run left to right and stop at the first failure: empty fields first
                // (which also marks the empty field), then the typed old password against the
                // stored one, then the new password against its confirmation; the last two fail
                // with only the toast.
                if (!checkIfFieldsAreNotEmpty() || !checkIfOldPasswordIsValid() || !checkIfNewPasswordsMatch()){
                    //Changing password failed
                    Toast.makeText(ChangePasswordActivity.this, "Unable to change password", Toast.LENGTH_LONG).show();
                }
                else {

                    try {
                        //hide the keyboard
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                v.getWindowToken(), 0);
                        //server request
                        newPasswordString = newPasswordEditText.getText().toString();
                        AsyncTaskChangePassword asyncTaskChangePassword = new AsyncTaskChangePassword();
                        // Parameters are, in order, the endpoint, the user id and the old
                        // password, matching strings[0] to strings[2] in doInBackground.
                        asyncTaskChangePassword.execute("https://api.fleet-tracker.example/tracking_api", userName, oldPasswordString);
                    }
                    catch (NullPointerException e){
                        // If any step above throws a NullPointerException, it is printed and no
                        // request is sent.
                        e.printStackTrace();
                    }


                }
            }
        });

    }

    /**
     * Stops at the first empty field in form order, so at most one field gets the "required" error
     * per click.
     */
    private boolean checkIfFieldsAreNotEmpty(){
        if (TextUtils.isEmpty(oldPasswordEditText.getText().toString())){
            oldPasswordEditText.setError(getString(R.string.error_field_required));
            return false;
        }
        else if (TextUtils.isEmpty(newPasswordEditText.getText().toString())){
            newPasswordEditText.setError(getString(R.string.error_field_required));
            return false;
        }
        else if(TextUtils.isEmpty(confirmNewPasswordEditText.getText().toString())){
            confirmNewPasswordEditText.setError(getString(R.string.error_field_required));
            return false;
        }
        return true;
    }

    /**
     * Exact, case-sensitive comparison of the typed old password with the value read from
     * preferences in onCreate.
     */
    private boolean checkIfOldPasswordIsValid(){
        if (oldPasswordEditText.getText().toString().equals(oldPasswordString)){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Exact, case-sensitive match; for example "Abc1" and "abc1" fail.
     */
    private boolean checkIfNewPasswordsMatch(){
        if (newPasswordEditText.getText().toString().equals(confirmNewPasswordEditText.getText().toString())){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Non-static inner class so it can use the activity's views, preferences and fields; each
     * instance runs once, so the retry creates a new one.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskChangePassword extends AsyncTask<String,String,String>{
        HttpURLConnection conn;
        JSONObject changePasswordJSON;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Cancel getlatestPositions async task
            if (MainMapActivity.getLatestPositionsAsyncTask != null){
                // Stops the positions task held in a static field of MainMapActivity, if one
                // exists, before this request begins.
                MainMapActivity.getLatestPositionsAsyncTask.cancel(true);
            }
            changePasswordProgressDialog.setVisibility(View.VISIBLE);
            // Disabled while a request and any retry are in flight so the same change cannot be
            // sent twice; only the final-failure path below re-enables it.
            changePasswordButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            String data = "";

            try{
                // Kept in the outer url field; a malformed address returns "exception" without
                // opening a connection.
                url = new URL(strings[0]);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try{

                conn = (HttpURLConnection) url.openConnection();
                // 2 * 60 * 1000 = 120000 ms, so both the connect and the read wait up to two
                // minutes.
                conn.setReadTimeout(2 * 60 * 1000);
                conn.setConnectTimeout(2 * 60 * 1000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // pwd carries the new password and old_password the current one; token and
                // client_user_id go as empty strings.
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("api_action", "change_password");
                jsonParam.put("uid", strings[1]);
                jsonParam.put("pwd", newPasswordString);
                jsonParam.put("old_password", strings[2]);
                jsonParam.put("token", "");
                jsonParam.put("client_user_id", "");


                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                // The body is written as UTF-8 bytes, matching the charset named in the
                // Content-Type header.
                os.write(jsonParam.toString().getBytes("UTF-8"));

                os.flush();
                os.close();

                conn.connect();

                // Any code other than 200 is reported as "domainError" without reading the body.
                int HttpResult =conn.getResponseCode();

                if(HttpResult ==HttpURLConnection.HTTP_OK){
                    InputStream inputStream = conn.getInputStream();

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    // Lines are rejoined with newlines, and the whole body must parse as one JSON
                    // object or a JSONException yields "exception".
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                        response.append("\n");
                    }
                    changePasswordJSON = new JSONObject(response.toString());
                    // optString gives an empty string when "response" is missing, which
                    // onPostExecute treats like any other non-success value.
                    data = changePasswordJSON.optString("response");

                    return data;
                }else{
                    return "domainError";
                }
            } catch (SocketTimeoutException e) {
                // A timeout or an unresolvable host gives "domainError", any other IO failure or
                // bad JSON gives "exception"; onPostExecute handles both the same way.
                e.printStackTrace();
                return "domainError";

            } catch (UnknownHostException e) {
                e.printStackTrace();
                return "domainError";

            }
            catch (IOException e) {
                e.printStackTrace();
                return "exception";

            } catch (JSONException e) {
                e.printStackTrace();
                return "exception";

            }
            finally {
                // Runs after each return from the try block, closing the connection.
                conn.disconnect();

            }
        }

        @Override
        protected void onPostExecute(String s) {
            changePasswordProgressDialog.setVisibility(View.GONE);
            // Only a result equal to "success", ignoring case, counts; "Success" passes, while
            // "exception", "domainError" or "" do not.
            if (s.equalsIgnoreCase("success")){
                //store the new password in shared preferences.
                Log.d("PASSWORD CHANGED", "SUCCESSFULLY");
                SharedPreferences.Editor changePasswordEditor = changeCredSharedPref.edit();
                changePasswordEditor.putString("PASSWORD", newPasswordString);
                // apply writes to disk in the background, but later reads from this
                // SharedPreferences object already see the new value.
                changePasswordEditor.apply();
                //reset the redirected flag in case of a later failed attempt.
                Toast.makeText(ChangePasswordActivity.this, "Password Changed Successfully", Toast.LENGTH_LONG).show();
                asyncTaskChangePasswordRedirected = false;
            }
            else{
                Log.d("CHANGE PASSWORD", "ERROR");
                // Trace: the first failure finds the flag false and starts the retry with it set
                // to true; a second failure finds it true, so it re-enables the button, clears the
                // flag and shows the failure toast.
                if (asyncTaskChangePasswordRedirected){
                    //retry already done, give up.
                    Log.d("PASSWORD CHANGE", "FAILED");
                    changePasswordButton.setEnabled(true);
                    asyncTaskChangePasswordRedirected = false;
                    Toast.makeText(ChangePasswordActivity.this, "Unable to change password", Toast.LENGTH_LONG).show();

                }
                else{
                    //Retry change password once with the stored login credentials(uid & password)
                    Log.d("PASSWORD CHANGE", "REDIRECTED");
                    // Set before the retry starts so the retry's own onPostExecute takes the
                    // give-up branch if it fails too.
                    asyncTaskChangePasswordRedirected = true;
                    // Read from the same keys that onCreate used for the first request.
                    String unReDirectedUserName = changeCredSharedPref.getString("USER_NAME", "");
                    String unReDirectedPassword = changeCredSharedPref.getString("PASSWORD", "");
                    AsyncTaskChangePassword unReDirectedChangePassword = new AsyncTaskChangePassword();
                    unReDirectedChangePassword.execute("https://api.fleet-tracker.example/tracking_api",
                            unReDirectedUserName, unReDirectedPassword);
                }

            }
        }


    }

}
