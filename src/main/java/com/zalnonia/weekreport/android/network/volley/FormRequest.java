/*
 * Sends a Volley request whose form parameters come from getParams, parses the reply body into a
 * JSONObject, and hands that object to the listener on the main side of Volley's delivery.
 * Decoding the body falls back to UTF-8 when the headers name no charset, and MultiPartRequest
 * reuses that same step through readText.
 */
package com.zalnonia.weekreport.android.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单请求：参数以 application/x-www-form-urlencoded 发送，返回内容解析为 JSONObject。
 */
public class FormRequest extends Request<JSONObject> {

	private final Response.Listener<JSONObject> listener;
	/** GET/DELETE 时为 null，tokenId 已在 url 中 */
	private final Map<String, String> params;

	public FormRequest(int method, String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, errorListener);
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// When this is null, Volley's default getBody sends no form body at all, which the GET and
		// DELETE calls rely on.
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// A bad charset name and a body that is not a JSON object both end as a ParseError for
			// the error listener. The cache entry is built from the response headers.
			return Response.success(new JSONObject(readText(response)), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

	/**
	 * 返回内容转为文本。服务器未声明编码时按 UTF-8 解码（Volley 默认的 ISO-8859-1 会使中文乱码）。
	 */
	static String readText(NetworkResponse response) throws UnsupportedEncodingException {
		// Example: a Content-Type of application/json with no charset decodes as UTF-8, while one
		// carrying charset=GBK decodes as GBK.
		return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
	}
}
