/*
 * Shows a grid of photos fetched as JSON from a remote service, optionally filtered by a from/to
 * date range, and offers a popup menu for going home or logging out. onCreate picks the request
 * URL from the launching intent's "type" extra and starts the first load, and the search label
 * rebuilds that URL from the chosen dates and loads again. getBuldanaPhotoData queues a Volley
 * request and appends the parsed rows to photoList, the same list the grid adapter reads, then
 * tells the adapter to redraw. Both date pickers share one Calendar, mycal: setCurrentDate resets
 * it before each dialog and the picker listeners overwrite it with the chosen day.
 */
package com.brilezo.buldanaphoto;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brilezo.buldanaphoto.service.AppController;
import com.brilezo.buldanaphoto.service.PhotoViewGetSet;
import com.brilezo.buldanaphoto.service.PhotoViewListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViewActivity extends Activity {
    PhotoViewListAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreate; it is cleared and added to in place, never
     * replaced, so adapter.notifyDataSetChanged picks up the new rows.
     */
    List<PhotoViewGetSet> photoList = new ArrayList<PhotoViewGetSet>();
    private ProgressDialog pDialog;
    GridView gridview;
    int defaultPage = 0;
    private String TAG = PhotoViewActivity.class.getSimpleName();
    /**
     * Request URL prefix; getBuldanaPhotoData appends its user id argument directly to the end of
     * this string.
     */
    private String demourl;
    ImageView ivMenuoption;
    private String strAppUserid;
    TextView tvFromdate, tvTodate, tvSearch;
    /**
     * Set only by the date picker listeners, so they stay empty until a date is chosen, which is
     * what the search click's length checks rely on.
     */
    String strFromdate="", strTodate="";
    Calendar mycal;
    static final int FROM_DATE_DIALOG_ID = 0;
    static final int TO_DATE_DIALOG_ID = 1;
    private int currentYear, currentMonth, currentDay;
    public int year, month, day;
    /**
     * Resets mycal to the current moment and caches its year, zero-based month and day as the
     * starting values for the pickers.
     */
    public void setCurrentDate(){
        mycal = Calendar.getInstance();
        currentYear = mycal.get(Calendar.YEAR);
        currentMonth = mycal.get(Calendar.MONTH);
        currentDay = mycal.get(Calendar.DAY_OF_MONTH);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // User id stored under "USERID", or empty when none is stored; it is appended to every
        // request URL.
        strAppUserid = sharedPreferences.getString("USERID", "");
        tvFromdate = (TextView)findViewById(R.id.tv_photo_view_fromdate);
        tvTodate = (TextView)findViewById(R.id.tv_photo_view_todate);
        tvSearch = (TextView)findViewById(R.id.tv_photo_view_search);
        gridview = (GridView)findViewById(R.id.lstview_photoview_act_listview);
        ivMenuoption = (ImageView)findViewById(R.id.iv_photoview_menu_optionn);
        adapter = new PhotoViewListAdapter(this, photoList);
        gridview.setAdapter(adapter);
        Intent ige = getIntent();
        Bundle bGet = ige.getExtras();
        // With no extras the plain photo endpoint is loaded; with extras a load happens only when
        // "type" is "1", so any other type leaves the grid empty until a search.
        if(bGet!=null){
            String strype = bGet.getString("type");
            if(strype.equals("1")){
                demourl = "http://photo-api.example/buldana/bu/api/buldana_region_photo.php?page=2&userid="+strAppUserid ;
                getBuldanaPhotoData(defaultPage,strAppUserid);
            }
        }else{
            demourl = "http://photo-api.example/buldana/bu/api/buldana_photo.php?page=&userid=";
            getBuldanaPhotoData(defaultPage,strAppUserid);
        }
        tvFromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentDate();
                showDialog(FROM_DATE_DIALOG_ID);
            }
        });
        tvTodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentDate();
                showDialog(TO_DATE_DIALOG_ID);
            }
        });
        // The label texts are URL-encoded before going into the query, so the slashes of a
        // yyyy/MM/dd date are sent as %2F.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fromdt="";
                String todt = "";
                try {
                    fromdt = URLEncoder.encode(tvFromdate.getText().toString(),"utf-8");
                    todt = URLEncoder.encode(tvTodate.getText().toString(),"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A formatted date is ten characters long, so the length-under-5 test only catches
                // a date that was never picked.
                if(strFromdate.length()<5){
                    Toast.makeText(PhotoViewActivity.this,"Select From Date",Toast.LENGTH_SHORT).show();
                }else if(strTodate.length()<5){
                    Toast.makeText(PhotoViewActivity.this,"Select To Date",Toast.LENGTH_SHORT).show();
                }else {
                    demourl = "http://photo-api.example/buldana/bu/api/buldana_photo.php?page=2&fromdate="+fromdt+"&todate="+todt+"&userid=";
                    // Old rows are cleared so results replace the grid instead of extending it;
                    // the notify call below only shows the emptied grid, and the response listener
                    // notifies again once rows arrive.
                    photoList.clear();
                    Log.d("LINK",demourl);
                    getBuldanaPhotoData(defaultPage,strAppUserid);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ivMenuoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });
    }
    public void scrollPagingnation(){

    }
    /**
     * Formats mycal, which already holds the picked day, as yyyy/MM/dd into both the visible label
     * and strFromdate, which gates searching.
     */
    private void updateFromDate() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        tvFromdate.setText(sdf.format(mycal.getTime()));
        strFromdate = sdf.format(mycal.getTime());
    }
    private void updateToDate() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        tvTodate.setText(sdf.format(mycal.getTime()));
        strTodate = sdf.format(mycal.getTime());
    }
    /**
     * Copies the picked day into mycal; monthOfYear is zero-based like Calendar.MONTH, so it is
     * stored unchanged.
     */
    private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int yearSelected,
                              int monthOfYear, int dayOfMonth) {
            mycal.set(Calendar.YEAR, yearSelected);
            mycal.set(Calendar.MONTH, monthOfYear);
            mycal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateFromDate();
        }
    };
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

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
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case FROM_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, fromDateSetListener, currentYear, currentMonth, currentDay);
                break;
            case TO_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, toDateSetListener, currentYear, currentMonth, currentDay);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }
    /**
     * Shows a progress dialog, then queues a JSON request on the AppController queue; the response
     * comes later on the main thread, so callers' code after this call runs before any row is
     * added.
     */
    private void getBuldanaPhotoData(int PageNumber, String userid) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Because a non-null body is passed, Volley sends this as a POST carrying an empty JSON
        // object.
        JsonObjectRequest photoRequest = new JsonObjectRequest(demourl +userid, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                PhotoViewGetSet getset = null;
                try {
                    // Rows sit in an array under "data"; getString throws when any of the six keys
                    // is missing, which ends the loop and keeps the rows already added.
                    JSONArray photoArray = new JSONArray(response.getString("data"));
                    for (int i=0;i<photoArray.length();i++){
                        JSONObject obj = photoArray.getJSONObject(i);
                        getset = new PhotoViewGetSet();
                        getset.setStrPhotoid(obj.getString("photo_id"));
                        getset.setStrUserid(obj.getString("user_id"));
                        getset.setStrPhotolink(obj.getString("photo_link"));
                        getset.setStrBranchname(obj.getString("branch_name"));
                        getset.setStrPhotocomment(obj.getString("photo_comment"));
                        getset.setStrPhototime(obj.getString("photo_time"));
                        photoList.add(getset);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a parse failure too, so the dialog is dismissed whenever a
                // response arrives.
                hidePDialog();
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list is left unchanged and only the dialog is
                // closed.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // hide the progress dialog
                hidePDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(photoRequest);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity goes away before the response
        // arrives, so its window is not leaked.
        hidePDialog();
    }

    /**
     * Nulling the field turns later calls into no-ops, so the response handlers and onDestroy can
     * each call this in either order.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        // Items come from the photo_view menu resource; returning true marks every click as
        // handled, including unknown ids.
        popupMenu.getMenuInflater().inflate(R.menu.photo_view, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int idd = item.getItemId();

                switch (idd){
                    case R.id.menu_photoview_home:
                        startActivity(new Intent(PhotoViewActivity.this, HomeActivity.class));
                        finish();
                        break;
                    case R.id.menu_photoview_logout:
                        // Logout opens the login screen and stores false under "LOGIN" before this
                        // activity finishes.
                        startActivity(new Intent(PhotoViewActivity.this, LoginActivity.class));
                        savePreferences("LOGIN", false);
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }
    /**
     * Writes one boolean to the default shared preferences; commit writes synchronously and
     * returns after the value is stored.
     */
    private void savePreferences(String key, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    private void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    private void savePreferences(String key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
