/*
 * Subclasses NetworkImageView only to add the constructor that inflating it from a layout needs;
 * it has no behaviour of its own.
 */
package com.brilezo.buldanaphoto.service;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The large photo of the photo details screen, loaded from its URL.
 */
public class NetworkImageNew extends NetworkImageView {

	public NetworkImageNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
