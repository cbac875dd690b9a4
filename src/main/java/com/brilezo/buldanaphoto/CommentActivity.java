/*
 * Shows one photo with its current comment in an editable field and sends the edited comment to
 * the server. onCreate reads the user id from shared preferences and the link, photo id and text
 * from the intent extras. It loads the image through the shared Volley ImageLoader and wires up
 * the submit button. updateCommentURL fills the nameValuePair field and then starts UpdateComment,
 * which posts it on a background thread and parses a code and message from the reply. On code 200
 * the task reopens this screen with the new text.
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
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brilezo.buldanaphoto.service.AppController;
import com.brilezo.buldanaphoto.service.ConnectionDetector;
import com.brilezo.buldanaphoto.service.ServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity {

    private ImageLoader imageLoader;

    JSONArray contacts = null;
    private ProgressDialog pDialog;
    private static final String TAG_USER_ID = "userid",
            TAG_CODE = "code", TAG_MESSAGE = "message";
    // server url
    private static String url = "http://api.example/photo/api/service.php";

    /**
     * Filled by updateCommentURL just before the task runs and read by doInBackground; each submit
     * replaces it with the newest values.
     */
    private ArrayList<NameValuePair> nameValuePair;

    EditText edtComment;
    String photolink;
    String photoid;
    String phototext;

    private String strAppUserid;

    Button btnAddComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        //get preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Falls back to an empty string when no user id is stored, and that value is still sent as
        // the userid parameter.
        strAppUserid = sharedPreferences.getString("USERID", "");

        // In a newly created activity imageLoader is always null here, so the shared loader is
        // fetched from AppController on every create.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView thumbPhoto = (NetworkImageView) findViewById(R.id.iv_comment_imageview);

        edtComment = (EditText) findViewById(R.id.edt_comment_addcomment);

        //Default image
        thumbPhoto.setDefaultImageResId(R.drawable.default_300);

        btnAddComment = (Button) findViewById(R.id.btn_comment_submit);

        Intent iget = getIntent();
        Bundle bget = iget.getExtras();
        // Without extras the image, photo id and text stay unset, so photoid remains null when a
        // comment is submitted.
        if(bget!= null) {
            photolink = bget.getString("link");
            photoid = bget.getString("photoid");
            phototext = bget.getString("phototext");

            thumbPhoto.setImageUrl(photolink, imageLoader);

            // Prefills the field with the existing comment so the user edits it rather than
            // retyping it.
            edtComment.setText(phototext);

        }

        btnAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The action is always "editcomment", so this screen only updates a comment and
                // never adds one through a different action.
                updateCommentURL(strAppUserid,photoid,edtComment.getText().toString(),"editcomment");



            }
        });

    }

    private void updateCommentURL(String struserid, String strphotoid,String strcomment,String straction) {

        // Four pairs are added although the initial capacity is 3; the ArrayList simply grows to
        // hold them.
        nameValuePair = new ArrayList<NameValuePair>(3);

        nameValuePair.add(new BasicNameValuePair("userid", struserid));
        nameValuePair.add(new BasicNameValuePair("photoid", strphotoid));
        nameValuePair.add(new BasicNameValuePair("comment", strcomment));
        nameValuePair.add(new BasicNameValuePair("action", straction));

        // Creating instance of ConnectionDetector
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Check for internet connection
        boolean isInternetPresent = cd.isConnectingToInternet();
        // The task starts only when ConnectionDetector reports a connection; otherwise nothing is
        // sent and a long toast explains why.
        if (isInternetPresent) {
            // If device is connected to internet, call async task

            new UpdateComment().execute();
        } else {
            // If device is not connected to internet, show toast message
            Toast.makeText(getApplicationContext(),
                    "Internet Connection Not Available.", Toast.LENGTH_LONG).show();
        }
    }



    //new async class
    private class UpdateComment extends AsyncTask<Void, Void, Void> {
        /**
         * Results start empty, so a failed request or bad JSON leaves the code as "" and leads to
         * the non-success branch in DataReceived.
         */
        String strCode = "", strMessage = "", strUser_id = "", strBranch_id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog for sending data to server
            pDialog = new ProgressDialog(CommentActivity.this);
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

            // Blocks this background thread until ServiceHandler returns the reply to the form
            // POST; a null or blank reply skips parsing.
            String jsonStr = sh.makeServiceCall(url,
                    ServiceHandler.POST, nameValuePair);
            // get data
            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null && !jsonStr.trim().equals("")) {
                try {
                    JSONObject objResponse = new JSONObject(jsonStr);

                    // getString returns the "response" value as text, whether it was sent as a
                    // nested array or as a string, and that text is then parsed again as an array.
                    JSONArray jArrayResponse = new JSONArray(objResponse.getString("response"));

                    // looping through the response entries
                    for (int i = 0; i < jArrayResponse.length(); i++) {
                        JSONObject jsonObjectResponse = jArrayResponse.getJSONObject(i);

                        // The code is read from the inner "response" key, not from TAG_CODE. When
                        // several entries arrive, the last one's code and message are kept.
                        strCode = jsonObjectResponse.getString("response");
                        strMessage = jsonObjectResponse.getString(TAG_MESSAGE);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // With no reply the code stays "", so the user sees a toast with an empty message.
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

            // onPostExecute runs on the main thread, so DataReceived may show toasts and start
            // activities.
            DataReceived(strCode, strMessage, strUser_id, strBranch_id);
        }

        void DataReceived(String code, String message, String userid, String branchid) {
            // Only the code "200" counts as success; any other code, including "" after a failure,
            // just shows the server message.
            if (code.equals("200")) {

                Log.d("USSSS", userid);
                Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();

                // On success this screen is relaunched with the edited text as the new phototext
                // and the old copy is finished, so the form shows the saved comment and Back does
                // not return to the stale copy.
                startActivity(new Intent(CommentActivity.this,CommentActivity.class).putExtra("link",photolink)
                        .putExtra("photoid",photoid).putExtra("phototext",edtComment.getText().toString()));
                finish();

            } else {
                Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
