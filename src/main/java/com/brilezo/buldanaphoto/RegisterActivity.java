/*
 * Collects sign-up details, lets the user pick a region and a branch on a second screen, posts
 * everything to a web service and, on success, stores the login state and opens the home screen.
 * Tapping either selector starts RegionSelection for a result, and onActivityResult stores the
 * returned id and name in fields that the submit check later requires. The submit handler
 * validates the fields one at a time, then calls updateRegisterURL, which fills the shared
 * nameValuePair list and starts RegisterAsynctask only when a connection is detected. The task
 * posts that list off the main thread, parses the reply and hands the outcome to DataReceived on
 * the main thread.
 */
package com.brilezo.buldanaphoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilezo.buldanaphoto.service.ConnectionDetector;
import com.brilezo.buldanaphoto.service.ServiceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ActionBarActivity {
	private ProgressDialog pDialog;
	TextView	tvRegion,tvBranch;
	EditText edtName,edtUsername,edtPassword,edtRepassword,edtemail,edtmobile;
	Button btnSubmit;
	/**
	 * Region and branch ids start empty, and the submit handler treats an empty id as not yet
	 * chosen; onActivityResult replaces them with the picked values.
	 */
	private String strRegId="",strRegName,strBrnchId="",strBrnchName;
	/**
	 * Endpoint that RegisterAsynctask posts the registration form to.
	 */
	private static String url = "https://www.photoregister.example/api/photo_service.php";
	private static final String TAG_CODE = "code";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_USER_ID = "userid";
	JSONArray contacts = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_register);
		tvRegion = (TextView) findViewById(R.id.tv_register_regionname);
		tvBranch  =(TextView) findViewById(R.id.tv_register_branchname);
		edtName = (EditText) findViewById(R.id.edt_register_name);
		edtUsername = (EditText) findViewById(R.id.edt_register_username);
		edtPassword = (EditText) findViewById(R.id.edt_register_password);
		edtRepassword = (EditText) findViewById(R.id.edt_register_confirmpassword);
		edtemail = (EditText) findViewById(R.id.edt_register_email);
		edtmobile = (EditText) findViewById(R.id.edt_register_mobile);
		btnSubmit = (Button) findViewById(R.id.btn_register_signup);
		
		tvRegion.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Request code 11 marks a region pick and 12 a branch pick, so onActivityResult
				// can tell the two answers apart; the typee extra tells RegionSelection which list
				// to show.
				startActivityForResult(new Intent(RegisterActivity.this,RegionSelection.class).putExtra("typee", "regionlist"), 11);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvBranch.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				startActivityForResult(new Intent(RegisterActivity.this,RegionSelection.class).putExtra("typee", "branchlist"), 12);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
			
				// Values are read raw, without trimming, so a field holding only spaces passes the
				// empty checks below.
				String name = edtName.getText().toString();
				String username = edtUsername.getText().toString();
				String password = edtPassword.getText().toString();
				String repassword = edtRepassword.getText().toString();
				String email = edtemail.getText().toString();
				String mobile = edtmobile.getText().toString();
			        // Checks run in a fixed order and stop at the first failure, so each tap shows
			        // at most one toast; for example, a missing name is reported even when the
			        // email is also invalid.
			        if (name.equals("")) 
			        {
			        		Toast.makeText(RegisterActivity.this, "Enter Name", Toast.LENGTH_SHORT).show();
			        } 
			        else if(username.equals(""))
			        {
			        		Toast.makeText(RegisterActivity.this, "Enter Username", Toast.LENGTH_SHORT).show();
			        }			   
			        else if( password.equals(""))
			        {
			        		Toast.makeText(RegisterActivity.this, "Enter Password", Toast.LENGTH_SHORT).show();
			        }
			        else if( repassword.equals(""))
			        {
			        				        	
						edtRepassword.addTextChangedListener(new TextWatcher() 
						{
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) 
							{
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) 
							{
								
							}
							
							@Override
							public void afterTextChanged(Editable s) 
							{
								
							}
						});			        }
			        else if( email.equals(""))
			        {
			        		Toast.makeText(RegisterActivity.this, "Enter Email", Toast.LENGTH_SHORT).show();
			        }
			        else if( mobile.equals(""))
			        {
			        		Toast.makeText(RegisterActivity.this, "Enter Mobile", Toast.LENGTH_SHORT).show();
			        }
			        else if (!isEmailValid(email)) 
			        {
			        		Toast.makeText(RegisterActivity.this, "Invalid Email", Toast.LENGTH_SHORT).show();
			        } 
			        else if(strRegId.equals("") || strBrnchId.equals("")) 
					{
						Toast.makeText(RegisterActivity.this, "Selecet Branch and Region", Toast.LENGTH_SHORT).show();			
					}
					else if(!edtPassword.getText().toString().equals(edtRepassword.getText().toString()))
					{
						Toast.makeText(RegisterActivity.this, "Password does not match", Toast.LENGTH_SHORT).show();						
					}
					else
					{
						// The fixed action value register is sent in the POST body along with the
						// form fields.
						updateRegisterURL(name,username, password, email, mobile,strRegId,strBrnchId,"register");
					}
			    }

	    }
	);
		
	}
	
	public static boolean isEmailValid(String email) 
	{
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK reply updates the selection; a cancelled pick leaves the earlier id,
		// name and label as they were.
		switch (requestCode) 
		{
			case 11:				
				if(resultCode == RESULT_OK)
				{
					// The keys id and name match the ones BuldanaSelecterAdapater puts into its
					// result bundle.
					Bundle res = data.getExtras();
					strRegId = res.getString("id");
					strRegName = res.getString("name");
					tvRegion.setText(strRegName);
				}
				
			break;
			case 12:		
				if(resultCode == RESULT_OK)
				{
					Bundle res = data.getExtras();
					strBrnchId = res.getString("id");
					strBrnchName = res.getString("name");
					tvBranch.setText(strBrnchName);
				}
				
			break;
		}
	}
	/**
	 * Shared between updateRegisterURL, which fills it, and RegisterAsynctask, which posts it;
	 * each submit replaces the whole list.
	 */
	List <NameValuePair> nameValuePair ;
	private void updateRegisterURL(String strname,String struserid, String strpassword, String stremail,String strmobile, String strregionid,String strbranchid, String straction) 
	{
		nameValuePair = new ArrayList<NameValuePair>(6);
		nameValuePair.add(new BasicNameValuePair("name", strname));
		nameValuePair.add(new BasicNameValuePair("username", struserid));
		nameValuePair.add(new BasicNameValuePair("password", strpassword));
		nameValuePair.add(new BasicNameValuePair("email", stremail));
		nameValuePair.add(new BasicNameValuePair("mobile", strmobile));
		nameValuePair.add(new BasicNameValuePair("regionid", strregionid));
		nameValuePair.add(new BasicNameValuePair("branchid", strbranchid));
		nameValuePair.add(new BasicNameValuePair("action", straction));
		
		// Without a connection, only a toast is shown and no request is started.
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

		boolean isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) 
		{
			new RegisterAsynctask().execute();
		} 
		else 
		{
			Toast.makeText(getApplicationContext(),
					"Internet Connection Not Available.",
					Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Runs the registration POST: it shows a blocking dialog first, does the request and JSON
	 * parsing in the background, then dismisses the dialog and acts on the result on the main
	 * thread.
	 */
	private class RegisterAsynctask extends AsyncTask<Void, Void, Void> {

		/**
		 * Results start empty, so an unreachable server or an unparseable reply leaves the code
		 * other than 200 and DataReceived takes the failure branch.
		 */
		String strCode = "",strMessage = "",strUser_id="",strBranch_id="";
		@Override
		protected  void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(RegisterActivity.this);
			pDialog.setMessage("Please wait...");
			// The dialog cannot be cancelled, so the user cannot dismiss it while the request
			// runs.
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected  Void doInBackground(Void... arg0) {

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			strCode = "";
			strMessage = "";
			// Making a request to url and getting response
			Log.i(LoginActivity.class.getName(), "url::" + url);
			// Sends the form fields prepared by updateRegisterURL as a POST; a null or blank reply
			// is only logged and leaves the results empty.
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null && !jsonStr.trim().equals("")) {
				try {

					JSONObject objResponse = new JSONObject(jsonStr);
					JSONArray jArrayResponse = new JSONArray(objResponse.getString("response"));

					// When several status objects arrive, each one overwrites the last, so the
					// final entry's code and message win; for example, a response array of
					// {response 500, message a} then {response 200, message b} yields code 200 and
					// message b.
					for(int i=0;i<jArrayResponse.length();i++)
					{
						JSONObject jsonObjectResponse = jArrayResponse.getJSONObject(i);
						strCode = jsonObjectResponse.getString("response");
						strMessage = jsonObjectResponse.getString(TAG_MESSAGE);
					}
					// Only a 200 code makes the task read the data array, and as in the status
					// loop, the last entry supplies the user id and branch id.
					if(strCode.equals("200"))
					{
						JSONArray jArrayData = new JSONArray(objResponse.getString("data"));
						for(int i=0;i<jArrayData.length();i++)
						{
							JSONObject jsonObjectData = jArrayData.getJSONObject(i);
							strUser_id = jsonObjectData.getString(TAG_USER_ID);
							strBranch_id = jsonObjectData.getString("branchid");
						}
					
					}
					
				
				} catch (JSONException e) {
					// A malformed reply is only printed; anything parsed before the error is kept
					// and passed on.
					e.printStackTrace();
				}

			} else {
				Log.e("MyLockScreen", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected  void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Runs on the main thread after the dialog is closed, so it can show toasts and start
			// activities.
			DataReceived(strCode,strMessage,strUser_id,strBranch_id);
		}
		/**
		 * On code 200, stores LOGIN, USERID and BRANCHID in the default shared preferences, opens
		 * HomeActivity and finishes, so Back does not return to the form. Any other code,
		 * including the empty one left by a failed request, shows the server message as a toast.
		 */
		void DataReceived(String code, String message,String userid,String branchid) {
			if(code.equals("200"))
			{
				savePreferences("LOGIN", true);
				savePreferences("USERID", userid);
				savePreferences("BRANCHID", branchid);
				Log.d("USSSS",userid);
				startActivity(new Intent(RegisterActivity.this,HomeActivity.class));		
				finish();
				
			}
			else
			{
				Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Each overload writes one key to the default shared preferences and commits synchronously, so
	 * the value is saved before the caller continues.
	 */
	private void savePreferences(String key, boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(RegisterActivity.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(RegisterActivity.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private void savePreferences(String key, int value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(RegisterActivity.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

}
