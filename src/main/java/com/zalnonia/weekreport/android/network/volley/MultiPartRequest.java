/*
 * Builds a multipart/form-data body by hand from two maps that keep insertion order, writing text
 * fields first and files after them, and parses the reply as JSON through FormRequest.readText.
 * Fields can come from a JSONObject at construction and from addStringUpload or addFileUpload
 * afterwards. getBody rebuilds the body from the maps' current contents on every call, so all
 * parts must be added before the request is queued. A failed file read surfaces as
 * AuthFailureError, the only checked exception getBody may throw.
 */
package com.zalnonia.weekreport.android.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传请求：以 multipart/form-data 发送文本与文件部分，返回内容解析为 JSONObject。
 */
public class MultiPartRequest extends Request<JSONObject> {

	private static final String LINE_END = "\r\n";

	/**
	 * The boundary carries the creation time, so it differs between requests. The same value must
	 * appear in the Content-Type header and in every part delimiter.
	 */
	private final String boundary = "----WeekReportBoundary" + System.currentTimeMillis();
	private final Response.Listener<JSONObject> listener;
	/**
	 * Adding the same name twice keeps a single part holding the latest value, but in the position
	 * where that name was first added.
	 */
	private final Map<String, String> stringUploads = new LinkedHashMap<String, String>();
	private final Map<String, File> fileUploads = new LinkedHashMap<String, File>();

	/**
	 * postObject 可为 null；不为 null 时其每个字段作为一个文本部分发送。
	 */
	public MultiPartRequest(int method, String url, JSONObject postObject, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		if (postObject != null) {
			Iterator<String> keys = postObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString turns each value into its text form, including numbers and booleans.
				stringUploads.put(key, postObject.optString(key));
			}
		}
	}

	public void addStringUpload(String name, String value) {
		stringUploads.put(name, value);
	}

	public void addFileUpload(String name, File file) {
		fileUploads.put(name, file);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> part : stringUploads.entrySet()) {
				// Each text part is written as a delimiter line, a disposition header, a blank
				// line, the value, and then CRLF. A null value is sent as an empty part.
				write(out, "--" + boundary + LINE_END);
				write(out, "Content-Disposition: form-data; name=\"" + part.getKey() + "\"" + LINE_END + LINE_END);
				write(out, (part.getValue() == null ? "" : part.getValue()) + LINE_END);
			}
			for (Map.Entry<String, File> part : fileUploads.entrySet()) {
				File file = part.getValue();
				write(out, "--" + boundary + LINE_END);
				write(out, "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				// The file is copied into memory in 4 KB chunks, so the whole body, files
				// included, sits in one byte array.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				// This CRLF ends the file part before the next delimiter or the closing line.
				write(out, LINE_END);
			}
			// The closing delimiter has two trailing dashes. With no parts at all, the body is
			// only this line.
			write(out, "--" + boundary + "--" + LINE_END);
		} catch (IOException e) {
			VolleyLog.e("MultiPartRequest: cannot build body: %s", e.toString());
			// getBody may only throw AuthFailureError, so a read failure such as a missing file is
			// wrapped in one. VolleyErrorHelper then shows it with the auth-error message.
			throw new AuthFailureError("文件读取失败", e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		// Headers, field names, file names and text values are all encoded as UTF-8.
		out.write(text.getBytes("UTF-8"));
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new JSONObject(FormRequest.readText(response)),
					HttpHeaderParser.parseCacheHeaders(response));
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
}
