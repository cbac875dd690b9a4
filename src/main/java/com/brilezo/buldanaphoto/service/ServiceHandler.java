/*
 * Opens a connection to the URL and, for POST, writes the pairs as a form body. It then reads the
 * whole reply into memory and returns it as UTF-8 text. Every failure becomes null, and the
 * connection is released on every path.
 */
package com.brilezo.buldanaphoto.service;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes an HTTP call and returns the response body, or null when the call fails.
 */
public class ServiceHandler {
	public final static int POST = 2;

	/**
	 * A POST sends the pairs as a url-encoded form.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any method value other than POST sends no body and keeps the connection's default
			// GET; params is then never read.
			if (method == POST) {
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : params) {
					if (form.length() > 0)
						form.append('&');
					// Pairs are joined as name=value with '&' between them; URLEncoder turns a
					// space into '+' and '&' into %26, so (q, "a b") and (k, "x&y") give
					// q=a+b&k=x%26y.
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				// Closing the stream ends the body before the reply is requested.
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; )
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e("ServiceHandler", "call failed: " + url, e);
			return null;
		} finally {
			// conn is null only when the URL could not be opened; in every other case the
			// connection is disconnected.
			if (conn != null)
				conn.disconnect();
		}
	}
}
