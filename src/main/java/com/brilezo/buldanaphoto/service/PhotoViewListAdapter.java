/*
 * Shows a list of photos, and each row loads its image from the entry's link through the shared
 * Volley image loader. One image is shown while loading and another if the load fails. Tapping a
 * photo opens CommentActivity with the photo's link, id, comment, user id, time and branch name as
 * extras.
 */
package com.brilezo.buldanaphoto.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brilezo.buldanaphoto.CommentActivity;
import com.brilezo.buldanaphoto.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewListAdapter extends BaseAdapter{
	private Activity activity;
	PhotoViewGetSet  photoview;
	private LayoutInflater inflater;
	private List<PhotoViewGetSet> photolist = new ArrayList<PhotoViewGetSet>();
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	Context adaptercon;
	String prodlist;


	public PhotoViewListAdapter(Activity activity,List<PhotoViewGetSet> lst) {
		this.activity = activity;
		// The list is kept by reference, so the caller's later changes appear after
		// notifyDataSetChanged.
		photolist = lst;
	}

	@Override
	public int getCount() {
		return photolist.size();
	}

	@Override
	public Object getItem(int position) {

		return photolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater and the image loader are fetched once when first needed and reused for
		// later rows.
		if(inflater == null)

		{
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// A recycled row keeps its views; only the image request and the click listener are
		// replaced below.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.custome_photoview,null);
		}
		if(imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		photoview = photolist.get(position);
		RelativeLayout rlRegion = (RelativeLayout) convertView.findViewById(R.id.custome_region_photoview);
		
		NetworkImageView iv = (NetworkImageView) convertView.findViewById(R.id.iv_custom_imageview_showimage);
		iv.setDefaultImageResId(R.drawable.default_loader2);
		// Calling setImageUrl on a recycled NetworkImageView replaces the view's earlier request,
		// so a reused row shows this entry's photo.
		iv.setImageUrl(photoview.getStrPhotolink(), imageLoader);
		 iv.setErrorImageResId(R.drawable.default_300);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// Extras are read from the list at tap time using the captured position; the
					// username extra carries the entry's user id field.
					activity.startActivity(new Intent(activity,CommentActivity.class).putExtra("link", photolist.get(position).getStrPhotolink()).putExtra("photoid", photolist.get(position).getStrPhotoid()).putExtra("phototext", photolist.get(position).getStrPhotocomment()).putExtra("username", photolist.get(position).getStrUserid()).putExtra("phototime", photolist.get(position).getStrPhototime()).putExtra("branchname", photolist.get(position).getStrBranchname()));
				}
			});

		return convertView;	
	}
}
