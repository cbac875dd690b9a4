/*
 * Fetches a list of id/name entries from the service for the type given in the typee intent extra
 * and shows them in a ListView through BuldanaSelecterAdapater. onCreate builds the adapter over
 * listBuldanaRegion, then getListData queues a Volley request whose response appends to that same
 * list and redraws it.
 */
package com.brilezo.buldanaphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brilezo.buldanaphoto.service.AppController;
import com.brilezo.buldanaphoto.service.BuldanaSelecterAdapater;
import com.brilezo.buldanaphoto.service.BuldanaSelecterGetSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionSelection extends Activity
{
	ListView lstview;
	BuldanaSelecterAdapater adapter;
	private ProgressDialog pDialog;
	private String demourl;
	/**
	 * Shared with the adapter; entries are only appended, never cleared, so each call to
	 * getListData adds to what is already shown.
	 */
	List<BuldanaSelecterGetSet> listBuldanaRegion = new ArrayList<BuldanaSelecterGetSet>();
	private String TAG="REGION";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region_selection);
		
		lstview = (ListView) findViewById(R.id.lstview_region_listview);
		
		adapter = new BuldanaSelecterAdapater(RegionSelection.this, listBuldanaRegion);
		lstview.setAdapter(adapter);
		
		Intent iType = getIntent();
		Bundle bType = iType.getExtras();
		// Without extras, no request is made and the list stays empty.
		if (bType != null)
		{
			String type = bType.getString("typee");
			getListData(type);
		}
	}
	
	/**
	 * dataType is appended after action= in the query; the progress dialog stays up until the
	 * response or error callback calls hidePDialog.
	 */
	public void getListData(final String dataType)
	{
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading...");
		pDialog.show();
		demourl = "http://photoserver.example/api/service.php?action=";
		
		JsonObjectRequest listRequest = new JsonObjectRequest(demourl + dataType,
				new JSONObject(), new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject arg0)
					{
						Log.d(TAG, arg0.toString());
						try
						{
							// A missing id or name stops the loop at that element, and earlier
							// entries are kept.
							JSONArray listArray = new JSONArray(arg0.getString("data"));
							for (int i = 0; i < listArray.length(); i++)
							{
								JSONObject obj = listArray.getJSONObject(i);
								BuldanaSelecterGetSet getset = new BuldanaSelecterGetSet();
								getset.setStrSelecterID(obj.getString("id"));
								getset.setStrSelecterNAME(obj.getString("name"));
								
								listBuldanaRegion.add(getset);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						hidePDialog();
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						VolleyLog.d(TAG, "Error: " + arg0.getMessage());
						hidePDialog();
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(listRequest);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes a dialog still open if the activity ends before the response arrives.
		hidePDialog();
	}

	private void hidePDialog()
	{
		if (pDialog != null)
		{
			pDialog.dismiss();
			pDialog = null;
		}
	}

}
