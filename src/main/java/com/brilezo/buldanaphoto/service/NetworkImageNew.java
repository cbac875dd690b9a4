package com.brilezo.buldanaphoto.service;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The large photo of the photo details screen, loaded from its URL.
 */
public class NetworkImageNew extends NetworkImageView {

	public NetworkImageNew(Context context) {
		super(context);
	}

	public NetworkImageNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
