/*
 * Shows a grid of photos fetched for one branch id. The user can narrow them by a from/to date
 * range, check photos, and delete the checked ones through a popup menu. onCreate reads the branch
 * id from the intent and calls getBuldanaPhotoData, which appends that id to demourl and fills
 * photoList; the inner adapter renders the same list. Date pickers write into the shared mycal and
 * then into strFromdate/strTodate, which the search click needs before it rebuilds demourl.
 * Checkbox toggles keep strDeleteid as a comma-joined id list; the delete menu item posts it from
 * DeleteAsynctask and then reloads the grid.
 */
package com.brilezo.buldanaphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.brilezo.buldanaphoto.service.AppController;
import com.brilezo.buldanaphoto.service.ConnectionDetector;
import com.brilezo.buldanaphoto.service.PhotoViewGetSet;
import com.brilezo.buldanaphoto.service.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RegionPhotoView extends Activity
{
	TextView tvFromdate, tvTodate, tvSearch;
	/**
	 * Shared by both date pickers: setCurrentDate resets it to now before each dialog, and the
	 * chosen day is written into it before formatting.
	 */
	Calendar mycal;
	private int currentDay, currentMonth, currentYear;
	public int year, month, day;
	static final int FROM_DATE_DIALOG_ID = 0;
	static final int TO_DATE_DIALOG_ID = 1;
	GridView gridview;
	RegionPhotoViewListAdapter adapter;
	/**
	 * The adapter holds this same list instance, so clear and add here change what the grid shows
	 * once notifyDataSetChanged is called.
	 */
	List<PhotoViewGetSet> photoList = new ArrayList<PhotoViewGetSet>();
	int defaultPage = 0;
	private ProgressDialog pDialog;
	/**
	 * Base query string; the branch id is appended to it on every request, so it must end with
	 * branchid=.
	 */
	private String demourl;
	private String TAG = "PhotoViewActivity";
	ImageView ivMenuoption;
	/**
	 * Comma-joined ids of checked photos, for example "4,9"; it is empty when nothing is checked
	 * and is reset on every reload.
	 */
	String strDeleteid = "";
	/**
	 * Stays empty until a date is picked; the search click treats anything shorter than five
	 * characters as not chosen.
	 */
	String strFromdate = "";
	String strTodate = "";
	/**
	 * Read from default shared preferences under USERID, and an empty string if absent; it is sent
	 * as the userid of a delete request.
	 */
	private String strAppUserid;
	String branchid;
	
	/**
	 * Refreshes mycal and the current day fields from the clock, so a picker starts from today
	 * rather than from a date chosen earlier.
	 */
	public void setCurrentDate()
	{
		mycal = Calendar.getInstance();
		currentYear = mycal.get(Calendar.YEAR);
		currentMonth = mycal.get(Calendar.MONTH);
		currentDay = mycal.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		
		strAppUserid = PreferenceManager.getDefaultSharedPreferences(this).getString("USERID", "");
		
		tvFromdate = (TextView) findViewById(R.id.tv_photo_view_fromdate);
		tvTodate = (TextView) findViewById(R.id.tv_photo_view_todate);
		tvSearch = (TextView) findViewById(R.id.tv_photo_view_search);
		gridview = (GridView) findViewById(R.id.lstview_photoview_act_listview);
		ivMenuoption = (ImageView) findViewById(R.id.iv_photoview_menu_optionn);
		

		adapter = new RegionPhotoViewListAdapter(RegionPhotoView.this, photoList);
		gridview.setAdapter(adapter);

		Intent iget = getIntent();
		Bundle bget = iget.getExtras();
		// Without extras, nothing is fetched and branchid stays null.
		if (bget != null)
		{
			branchid = bget.getString("id");
			String branch_name = bget.getString("name");
			demourl = "http://photoserver.example/api/region_photo.php?page=2&branchid=";
			// Cleared first so a refetch does not append to rows already loaded.
			photoList.clear();
			getBuldanaPhotoData(defaultPage, branchid);
		}
		
		tvFromdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must run before showDialog so onCreateDialog sees today's date; a managed dialog
				// is built only on its first showing and is reused after that.
				setCurrentDate();
				showDialog(FROM_DATE_DIALOG_ID);
			}
		});
		
		tvTodate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentDate();
				showDialog(TO_DATE_DIALOG_ID);
			}
		});
		
		tvSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String fromdt = "";
				String todt = "";
				try
				{
					// The text is in "yyyy/MM/dd" form, so URL encoding turns each slash into %2F
					// before it goes into the query.
					fromdt = URLEncoder.encode(tvFromdate.getText().toString(), "utf-8");
					todt = URLEncoder.encode(tvTodate.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// strFromdate is set only by the picker, and a formatted date is 10 characters
				// long, so a length under 5 means no date was chosen.
				if(strFromdate.length() < 5){
					Toast.makeText(RegionPhotoView.this, "Select From Date", Toast.LENGTH_SHORT).show();	
				} else if(strTodate.length() <5){
					Toast.makeText(RegionPhotoView.this, "Select To Date", Toast.LENGTH_SHORT).show();	
				} else {
					photoList.clear();
					// getBuldanaPhotoData appends branchid after branchid=, which gives a query
					// with both the date range and the branch.
					demourl = "http://photoserver.example/api/region_photo.php?page=2&fromdate="
								+ fromdt + "&todate=" + todt + "&branchid=";
					Log.d("LINK",demourl);
					getBuldanaPhotoData(defaultPage, branchid);
					// The request is asynchronous, so this redraw shows the emptied grid; the
					// response handler redraws again when rows arrive.
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		ivMenuoption.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				showPopupMenu(arg0);
			}
		});
	}
	
	public void scrollPagingnation(){
	}
	
	/**
	 * Formats the date now held in mycal as year/month/day with a four-digit year, and stores the
	 * same text in strFromdate for the search check.
	 */
	private void updateFromDate() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        tvFromdate.setText(sdf.format(mycal.getTime()));
        strFromdate = sdf.format(mycal.getTime());
    }
	
	private OnDateSetListener fromDateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int yearSelected,
					int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based like Calendar.MONTH, so the value is stored
				// without adjustment.
				mycal.set(Calendar.YEAR, yearSelected);
				mycal.set(Calendar.MONTH, monthOfYear);
				mycal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateFromDate();
		}
	};
	
	/**
	 * Same as updateFromDate, but it fills the to-date view and strTodate.
	 */
	private void updateToDate() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        tvTodate.setText(sdf.format(mycal.getTime()));
        strTodate = sdf.format(mycal.getTime());
    }
	
	private OnDateSetListener toDateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int yearSelected,
					int monthOfYear, int dayOfMonth) {
				mycal.set(Calendar.YEAR, yearSelected);
				mycal.set(Calendar.MONTH, monthOfYear);
				mycal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateToDate();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case FROM_DATE_DIALOG_ID:
			// Both pickers start from the current* fields that setCurrentDate filled just before.
			return new DatePickerDialog(this, fromDateSetListener, currentYear, currentMonth, currentDay);
		case TO_DATE_DIALOG_ID:
			return new DatePickerDialog(this, toDateSetListener, currentYear, currentMonth, currentDay);
		}
		return null;
	}

	JSONArray contacts = null;

	/**
	 * Shows a progress dialog and queues a Volley request for demourl plus the second argument,
	 * which callers pass as branchid. On success it appends one PhotoViewGetSet per element of the
	 * response's data array.
	 */
	private void getBuldanaPhotoData(int PageNumber, String userid)
	{
		// Reset because the reload rebuilds every row unchecked, so no earlier selection is left
		// to delete.
		strDeleteid = "";
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading...");
		pDialog.show();

		JsonObjectRequest photoRequest = new JsonObjectRequest(demourl + userid, new JSONObject(), new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject arg0)
					{
						Log.d(TAG, arg0.toString());
						try
						{
							// data holds JSON array text; a missing field in any element throws
							// and stops the loop, and rows added before it are kept.
							JSONArray photoArray = new JSONArray(arg0.getString("data"));
							for (int i = 0; i < photoArray.length(); i++)
							{
								JSONObject obj = photoArray.getJSONObject(i);
								PhotoViewGetSet getset = new PhotoViewGetSet();
								getset.setStrPhotoid(obj.getString("photo_id"));
								getset.setStrUserid(obj.getString("user_id"));
								getset.setStrPhotolink(obj.getString("photo_link"));
								getset.setStrBranchname(obj.getString("branch_name"));
								getset.setStrPhotocomment(obj.getString("photo_comment"));
								getset.setStrPhototime(obj.getString("photo_time"));
								getset.setPhotoChecked(false);
								photoList.add(getset);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						// Runs after the catch too, so the dialog closes and the grid redraws even
						// when the data is malformed.
						hidePDialog();
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						VolleyLog.d(TAG, "Error: " + arg0.getMessage());
						// On a network error the list stays as callers left it (already cleared),
						// and only the dialog closes.
						hidePDialog();
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(photoRequest);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps a dialog window from staying attached to the destroyed activity.
		hidePDialog();
		if (pDeleteDialog != null)
			pDeleteDialog.dismiss();
	}

	/**
	 * Setting pDialog to null makes a second call do nothing; both the response callbacks and
	 * onDestroy call this.
	 */
	private void hidePDialog()
	{
		if (pDialog != null)
		{
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Binds photolist rows to grid cells: a thumbnail, a checkbox state, and a tap that opens
	 * RegionPhotoShow with that photo's fields.
	 */
	public class RegionPhotoViewListAdapter extends BaseAdapter
	{
		private Activity activity;
		private LayoutInflater inflater;
		private List<PhotoViewGetSet> photolist = new ArrayList<PhotoViewGetSet>();
		String prodlist;
		PhotoViewGetSet photoview;
		Context adaptercon;
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		private String serverJoined = "";

		/**
		 * Keeps the caller's list rather than a copy, so changes made by the activity show up
		 * after notifyDataSetChanged.
		 */
		public RegionPhotoViewListAdapter(Activity activity, List<PhotoViewGetSet> lst)
		{
			this.activity = activity;
			this.photolist = lst;
		}

		@Override
		public int getCount()
		{
			return photolist.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return photolist.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (inflater == null)
				inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null)
				convertView = inflater.inflate(R.layout.custom_region_photoview, null);

			if (imageLoader == null)
				imageLoader = AppController.getInstance().getImageLoader();

			// photoview is a field overwritten on every call; the listeners below read
			// photolist.get(position) instead, so each one uses the row it was bound for.
			photoview = photolist.get(position);

			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.chb_custom_imagview_chbbbb);
			NetworkImageView thumbPhoto = (NetworkImageView) convertView.findViewById(R.id.iv_custom_imageview_showimagTTT);
			// The default image shows while the URL loads, and the error image shows if loading
			// fails.
			thumbPhoto.setDefaultImageResId(R.drawable.default_loader2);
			// Setting photo image
			thumbPhoto.setImageUrl(photoview.getStrPhotolink(), imageLoader);
			thumbPhoto.setErrorImageResId(R.drawable.default_300);
			
			// Detach the recycled view's listener so it does not update another item
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(photoview.isPhotoChecked());
			checkBox.setOnCheckedChangeListener ( new OnCheckedChangeListener(){
                @Override
                 public void onCheckedChanged ( CompoundButton arg0, boolean arg1 ) {

                	// Writes the state back to the model so a recycled view rebinds it correctly,
                	// then recomputes the whole delete list.
                	photolist.get(position).setPhotoChecked(checkBox.isChecked());
                	strDeleteid = getChecked(photolist);
                	Log.d(">>>>>>>", getChecked(photolist));
                	
                }
            });
			
			thumbPhoto.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Passes every shown field of the tapped photo as extras.
					activity.startActivity(new Intent(activity, RegionPhotoShow.class)
					.putExtra("link", photolist.get(position).getStrPhotolink())
					.putExtra("photoid", photolist.get(position).getStrPhotoid())
					.putExtra("phototext", photolist.get(position).getStrPhotocomment())
					.putExtra("username", photolist.get(position).getStrUserid())
					.putExtra("phototime", photolist.get(position).getStrPhototime())
					.putExtra("branchname", photolist.get(position).getStrBranchname()));
					
				}
			});
			
			return convertView;
		}
		
		// Returns the ids of the checked photos joined with commas
		public String getChecked(List<PhotoViewGetSet> lst1){
			// Walks the whole list in order; for example, checked rows with ids 4 and 9 give
			// "4,9", and no checked rows give an empty string.
			List<String> check1=new ArrayList<>();
			for(int i =0; i<lst1.size(); i++){
				if(lst1.get(i).isPhotoChecked()){
					check1.add(lst1.get(i).getStrPhotoid());
				}
			}
			String[] mStringArray = new String[check1.size()];
			mStringArray = check1.toArray(mStringArray);
			for(int i = 0; i < mStringArray.length; i++)
			{ 
				Log.d("string is",mStringArray[i]);
			} 
			serverJoined  = TextUtils.join(",", mStringArray);
			return serverJoined;
		}
	}
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void showPopupMenu(View v)
	{
		PopupMenu popupMenu = new PopupMenu(this, v);
		MenuInflater inflater_top = popupMenu.getMenuInflater();
		inflater_top.inflate(R.menu.region_photo_view, popupMenu.getMenu());
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int idd = item.getItemId();
				switch (idd) {
				case R.id.menu_photoview_home:
					startActivity(new Intent(RegionPhotoView.this, BranchList.class));
					break;
				case R.id.menu_photoview_logout:
					// The login screen is started and LOGIN is stored as false before finish, so
					// this activity leaves the back stack.
					startActivity(new Intent(RegionPhotoView.this, LoginActivity.class));
					savePreferences("LOGIN", false);
					finish();
					break;
				case R.id.menu_photoview_delete:
					// Sends whatever strDeleteid holds at that moment, which is empty if nothing
					// is checked.
					updateDeleteURL(strAppUserid, strDeleteid);					
					break;
				default:
					break;
				}
				return true;
			}
		});
		popupMenu.show();
	}
	
	private void savePreferences(String key, boolean value)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	private void savePreferences(String key, String value)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private void savePreferences(String key, int value)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	private static String url = "http://photoserver.example/api/delete_photo.php";
	private ProgressDialog pDeleteDialog;
	
	private static final String TAG_USER_ID = "userid";
	private static final String TAG_CODE = "code";
	private static final String TAG_MESSAGE = "message";

	private List<NameValuePair> nameValuePair;
	/**
	 * Stores the POST pairs in the field nameValuePair, which doInBackground reads, so they must
	 * be set before the task starts. With no connection the task never runs and only a toast is
	 * shown.
	 */
	private void updateDeleteURL(String struserid, String strphotoid)
	{
		nameValuePair = new ArrayList<NameValuePair>(3);
		nameValuePair.add(new BasicNameValuePair("userid", struserid));
		nameValuePair.add(new BasicNameValuePair("photoid", strphotoid));
		
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent)
		{
			new DeleteAsynctask().execute();
		} else
		{
			Toast.makeText(getApplicationContext(), "Internet Connection Not Available.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Posts the delete request off the UI thread and reads the response code and message;
	 * onPostExecute then reloads the grid whatever the result.
	 */
	private class DeleteAsynctask extends AsyncTask<Void, Void, Void>
	{
		String strCode = "";
		String strMessage = "";
		String strLogintype = "";
		
		String strUser_id = "";
		String strBranch_id = "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDeleteDialog = new ProgressDialog(RegionPhotoView.this);
			pDeleteDialog.setMessage("Please wait...");
			pDeleteDialog.setCancelable(false);
			pDeleteDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			ServiceHandler sh = new ServiceHandler();
			strCode = "";
			strMessage = "";
			Log.i(LoginActivity.class.getName(), "url::" + url);
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null && !jsonStr.trim().equals(""))
			{
				try
				{
					JSONObject objResponse = new JSONObject(jsonStr);
					JSONArray jArrayResponse = new JSONArray(objResponse.getString("response"));
					// If the response array has several entries, the values from the last one are
					// kept.
					for (int i = 0; i < jArrayResponse.length(); i++)
					{
						JSONObject jsonObjectResponse = jArrayResponse.getJSONObject(i);
						strCode = jsonObjectResponse.getString("response");
						strMessage = jsonObjectResponse.getString("message");
						strLogintype = jsonObjectResponse.getString("type");

					}

					// The data array is read only when the code is 200.
					if (strCode.equals("200"))
					{
						JSONArray jArrayData = new JSONArray(objResponse.getString("data"));
						for (int i = 0; i < jArrayData.length(); i++)
						{
							JSONObject jsonObjectData = jArrayData.getJSONObject(i);
							strUser_id = jsonObjectData.getString(TAG_USER_ID);
							strBranch_id = jsonObjectData.getString("branchid");
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				Log.e("MyLockScreen", "Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// onPreExecute created pDeleteDialog, so it is non-null here.
			if (pDeleteDialog.isShowing())
				pDeleteDialog.dismiss();
			// Any code other than 200 shows strMessage; when the call returned nothing, strMessage
			// is still empty.
			if (!strCode.equals("200"))
				Toast.makeText(RegionPhotoView.this, strMessage, Toast.LENGTH_SHORT).show();

			// The list is refetched after every delete attempt, so the grid follows the server's
			// state and all checks are cleared.
			photoList.clear();
			demourl = "http://legacyhost.example/api/region_photo.php?page=2&branchid=";
			getBuldanaPhotoData(defaultPage, branchid);
			adapter.notifyDataSetChanged();

			
		}
	}

}
