/*
 * Collects a username and password, posts them to the server and, on success, stores the session
 * and opens the screen for the account type. The login button checks that both fields are
 * non-empty, then updateLoginURL builds the nameValuePair field and starts LoginAsynctask when a
 * connection is available. The task parses a code, message and type from the reply and, on code
 * 200, a user id and branch id. DataReceived then writes LOGIN, USERID, BRANCHID and TYPE to
 * default shared preferences, which BranchList reads, and opens HomeActivity for type "2" or
 * BranchList for type "1".
 */
package com.brilezo.buldanaphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilezo.buldanaphoto.service.ConnectionDetector;
import com.brilezo.buldanaphoto.service.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    EditText edtUsername,edtPassword;
    Button btnLogin,btnSignup;
    JSONArray contacts = null;
    /**
     * Rebuilt by each updateLoginURL call and read by the background task, so it must be filled
     * before execute is called.
     */
    List<NameValuePair> nameValuePair = null;
    private ProgressDialog pDialog;

    private static final String TAG_USER_ID = "userid",
            TAG_CODE = "code", TAG_MESSAGE = "message";
    // server url
    private static String url = "https://api.example/photo/api/service.php";

    ImageView ivHomeoption, ivMenuOption;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUsername = (EditText)findViewById(R.id.edt_loginact_username);
        edtPassword = (EditText)findViewById(R.id.edt_loginact_password);

        btnLogin = (Button)findViewById(R.id.btn_loginact_login);
        btnSignup = (Button)findViewById(R.id.btn_loginact_signup);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = edtUsername.getText().toString();
                String password = edtPassword.getText().toString();

                // An exact comparison with the empty string: a name made only of spaces passes
                // this check and is sent.
                if (username.equals("")) {
                    Toast.makeText(LoginActivity.this, "Enter Username", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(LoginActivity.this, "Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    // "login" is sent as the action parameter alongside the two credentials.
                    updateLoginURL(username, password,"login");
                }
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signup opens RegisterActivity without finishing this one, so Back returns to the
                // login form.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

    }

    private void updateLoginURL(String struserid, String strpassword,String straction) {

        // Capacity 3 matches the three pairs added below.
        nameValuePair = new ArrayList<NameValuePair>(3);

        nameValuePair.add(new BasicNameValuePair("username", struserid));
        nameValuePair.add(new BasicNameValuePair("password", strpassword));
        nameValuePair.add(new BasicNameValuePair("action", straction));

        // Creating instance of ConnectionDetector

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Check for internet connection
        boolean isInternetPresent = cd.isConnectingToInternet();
        // The task starts only when ConnectionDetector reports a connection; otherwise nothing is
        // sent and a long toast is shown.
        if (isInternetPresent) {
            // If device is connected to internet, call async task

            new LoginAsynctask().execute();
        } else {
            // If device is not connected to internet, show toast message
            Toast.makeText(getApplicationContext(),
                    "Internet Connection Not Available.", Toast.LENGTH_LONG).show();
        }
    }

    private class LoginAsynctask extends AsyncTask<Void, Void, Void> {

        /**
         * Every result defaults to empty, so a failed call, a blank reply or a JSON error reaches
         * DataReceived with the code "" and shows only the message toast.
         */
        String strCode = "", strMessage = "", strLogintype = "", strUser_id = "", strBranch_id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog for sending data to server
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            strCode = "";
            strMessage = "";

            Log.i(LoginActivity.class.getName(), "url::" + url);

            // Runs off the main thread and blocks until ServiceHandler returns; a null or blank
            // body skips parsing entirely.
            String jsonStr = sh.makeServiceCall(url,
                    ServiceHandler.POST, nameValuePair);
            // get data
            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null && !jsonStr.trim().equals("")) {
                try {
                    JSONObject objResponse = new JSONObject(jsonStr);

                    // The "response" value is fetched as text and parsed again as an array, which
                    // works whether the server nests the array or sends it as a string.
                    JSONArray jArrayResponse = new JSONArray(objResponse.getString("response"));

                    // looping through the response entries
                    for (int i = 0; i < jArrayResponse.length(); i++) {
                        JSONObject jsonObjectResponse = jArrayResponse.getJSONObject(i);

                        // When several entries arrive, the last one's code, message and type are
                        // kept.
                        strCode = jsonObjectResponse.getString("response");
                        strMessage = jsonObjectResponse.getString(TAG_MESSAGE);
                        strLogintype = jsonObjectResponse.getString("type");
                    }

                    // The "data" array is read only when the code is "200". Its last entry
                    // supplies the user id and branch id that are stored as the session.
                    if(strCode.equals("200")) {
                        JSONArray jArrayData = new JSONArray(objResponse.getString("data"));

                        // looping through the user data entries
                        for (int i = 0; i < jArrayData.length(); i++) {
                            JSONObject jsonObjectData = jArrayData.getJSONObject(i);

                            strUser_id = jsonObjectData.getString("userid");
                            strBranch_id = jsonObjectData.getString("branchid");

                        }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("MyLockScreen", "Couldn't get any data from the url");
            }
            return null;
        }

        // Posting data from server after executing a service class.
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            DataReceived(strLogintype, strCode, strMessage, strUser_id, strBranch_id);
        }

        void DataReceived(String type,String code, String message, String userid, String branchid) {
            if (code.equals("200")) {



                // Each savePreferences call commits on its own, so these are separate synchronous
                // writes. LOGIN set to true is what BranchList checks before it shows its list.
                savePreferences("LOGIN",true);
                savePreferences("USERID",userid);
                savePreferences("BRANCHID",branchid);

                Log.d("USSSS", userid);



                // open the page for the login type


                if(type.equals("2")){
                    // TYPE is stored as a string and also passed to the next screen as the "type"
                    // extra.
                    savePreferences("TYPE","2");
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class).putExtra("type","2"));
                    finish();

                }else
                if(type.equals("1")){
                    savePreferences("TYPE","1");
                    startActivity(new Intent(LoginActivity.this, BranchList.class).putExtra("type","1"));
                    finish();
                }


            } else {
                // On failure the server's message is shown; it is empty when nothing could be
                // parsed.
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each overload opens the default shared preferences, writes one key and commits synchronously
     * before returning, so the value is stored before the next screen starts.
     */
    private void savePreferences(String key,boolean value){
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    private void savePreferences(String key,String value){
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putString(key, value);
        editor.commit();
    }

    private void savePreferences(String key,int value){
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putInt(key, value);
        editor.commit();
    }
}
