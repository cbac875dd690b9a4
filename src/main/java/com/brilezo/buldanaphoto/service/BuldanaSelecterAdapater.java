/*
 * Lists selectable entries by name, with one text row each, for a picker screen. Tapping a row
 * returns that entry's id and name as a RESULT_OK result under the keys id and name, then closes
 * the hosting activity with a slide animation.
 */
package com.brilezo.buldanaphoto.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brilezo.buldanaphoto.R;

import java.util.ArrayList;
import java.util.List;

public class BuldanaSelecterAdapater extends BaseAdapter{
	private Activity activity;
	BuldanaSelecterGetSet  buldanaselect;
	private LayoutInflater inflater;
	private List<BuldanaSelecterGetSet> buldanaSelList = new ArrayList<BuldanaSelecterGetSet>();
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	Context adaptercon;
	String prodlist;


	public BuldanaSelecterAdapater(Activity activity,List<BuldanaSelecterGetSet> lst) {
		this.activity = activity;
		// The list is held by reference, not copied, so the caller's later changes appear after
		// notifyDataSetChanged.
		buldanaSelList = lst;
	}

	@Override
	public int getCount() {
		return buldanaSelList.size();
	}

	@Override
	public Object getItem(int position) {

		return buldanaSelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on first use and reused for later rows.
		if(inflater == null)

		{
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// A recycled row is reused as it is; only its text and click listener are replaced below.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.adapter_selecter,null);
		}
		if(imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		buldanaselect = buldanaSelList.get(position);
		
		TextView tvSel = (TextView) convertView.findViewById(R.id.tv_adapter_select_name);
		tvSel.setText(buldanaselect.getStrSelecterNAME());
		// The listener captures the final position and rereads the list when tapped, so it returns
		// whatever entry sits at that position at tap time.
		tvSel.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				Bundle conData = new Bundle();
				conData.putString("id", buldanaSelList.get(position).getStrSelecterID());
				conData.putString("name", buldanaSelList.get(position).getStrSelecterNAME());
				activity.setResult(Activity.RESULT_OK,intent);
				intent.putExtras(conData);
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		return convertView;	
	}
}
