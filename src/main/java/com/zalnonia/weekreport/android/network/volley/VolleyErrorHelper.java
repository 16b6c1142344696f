/*
 * Turns a VolleyError into a localized message by testing its class, with the more specific types
 * checked first.
 */
package com.zalnonia.weekreport.android.network.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zalnonia.weekreport.R;

/**
 * 把 Volley 的错误转换为给用户看的提示文字
 */
public class VolleyErrorHelper {

	public static String getMessage(VolleyError error, Context context) {
		// Order matters here: NoConnectionError is a subclass of NetworkError in Volley, so it
		// must be tested before the NetworkError branch.
		if (error instanceof TimeoutError) {
			return context.getString(R.string.volley_error_timeout);
		} else if (error instanceof NoConnectionError) {
			return context.getString(R.string.volley_error_no_connection);
		} else if (error instanceof AuthFailureError) {
			return context.getString(R.string.volley_error_auth);
		} else if (error instanceof ServerError) {
			// The status code is formatted into the server message. A ServerError that has no
			// response shows 0.
			int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
			return context.getString(R.string.volley_error_server, statusCode);
		} else if (error instanceof ParseError) {
			return context.getString(R.string.volley_error_parse);
		} else if (error instanceof NetworkError) {
			return context.getString(R.string.volley_error_network);
		}
		// Any other error type falls through to the generic message, and so does a null error,
		// because every instanceof test fails for null.
		return context.getString(R.string.generic_error);
	}
}
