/*
 * Describes one HTTP call for HttpServiceManager: its method, full URL, context for dialogs, tag,
 * form parameters or JSON body, and the ICallBackService that receives the reply. Instances come
 * only from the static factories, because the constructor is private. The factories set the method
 * before the URL, since setUrl reads the method to decide whether to append the user's token.
 * setParameters likewise adds a "tokenId" entry to the map it stores.
 */
package com.zalnonia.weekreport.android.network;

import android.content.Context;

import com.android.volley.Request;
import com.zalnonia.weekreport.android.config.AppConstants;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class HttpServiceRequest {

	public static final int REQUEST_TYPE_GET = 0;
	public static final int REQUEST_TYPE_FORM = 1;
	public static final int REQUEST_TYPE_POST_JSON = 2;
	public static final int REQUEST_TYPE_GSON = 3;

	private String url;
	private int method;

	private Context context;
	private int requestType;

	private String tag;
	private boolean displayProgressDialog;

	private Map<String, String> parameters;
	private JSONObject postObject;

	private ICallBackService service;
	private Type classType;

	/**
	 * The method is set before the URL, so setUrl appends the token for a logged-in user.
	 */
	public static HttpServiceRequest createDelHttpRequest(String url, Context context, ICallBackService service,
			boolean displayProgressDialog) {
		HttpServiceRequest request = new HttpServiceRequest();
		request.setMethod(Request.Method.DELETE);
		request.setUrl(url);
		request.setService(service);
		request.setRequestType(REQUEST_TYPE_FORM);
		request.setContext(context);
		request.service = service;
		request.displayProgressDialog = displayProgressDialog;
		return request;
	}

	/**
	 * requestType is set afterwards because getSimpleHttpServiceRequest leaves it at its default
	 * of 0; the tag stays null.
	 */
	public static HttpServiceRequest createGetHttpRequest(String url, Context context, ICallBackService service,
			boolean displayProgressDialog) {
		HttpServiceRequest simpleHttpServiceRequest = getSimpleHttpServiceRequest(Request.Method.GET, url, context, service,
				displayProgressDialog);
		simpleHttpServiceRequest.setRequestType(REQUEST_TYPE_GET);
		return simpleHttpServiceRequest;
	}

	/**
	 * Has no context and no dialog; with a null context, the manager's handlers fall back to the
	 * current activity for their alerts.
	 */
	public static HttpServiceRequest createGetHttpRequest(String url, ICallBackService service) {
		HttpServiceRequest request = new HttpServiceRequest();
		request.setMethod(Request.Method.GET);
		request.setUrl(url);
		request.setService(service);
		request.setRequestType(REQUEST_TYPE_FORM);
		request.displayProgressDialog = false;
		return request;
	}

	/**
	 * Assigns the field directly instead of calling setUrl, so the base URL is prefixed but no
	 * tokenId is appended, even for a logged-in user.
	 */
	public static HttpServiceRequest createGetHttpRequestWithOutTokenId(String url, Context context,
			ICallBackService service, boolean displayProgressDialog) {
		HttpServiceRequest request = new HttpServiceRequest();
		request.setMethod(Request.Method.GET);
		request.url = AppConstants.getBaseUrl() + url;
		request.setService(service);
		request.setRequestType(REQUEST_TYPE_FORM);
		request.setContext(context);
		request.displayProgressDialog = displayProgressDialog;
		return request;
	}

	/**
	 * The caller picks the method and it is set before setUrl, so GET or DELETE gets the token in
	 * the URL; setParameters may also add "tokenId" to the caller's own map.
	 */
	public static HttpServiceRequest createMapHttpRequest(String url, int method, Map<String, String> params,
			boolean displayProgressDialog, Context context, ICallBackService service) {
		HttpServiceRequest request = new HttpServiceRequest();
		request.setMethod(method);
		request.setUrl(url);
		request.setService(service);
		request.setRequestType(REQUEST_TYPE_FORM);
		request.setContext(context);
		request.service = service;
		request.displayProgressDialog = displayProgressDialog;
		request.setParameters(params);
		return request;
	}

	/**
	 * Sends json as the body; with POST, setUrl adds no token to the URL, and no parameters are
	 * set.
	 */
	public static HttpServiceRequest createPostJsonHttpRequest(String url, Context context, ICallBackService service,
			boolean displayProgressDialog, JSONObject json) {
		HttpServiceRequest simpleHttpServiceRequest = getSimpleHttpServiceRequest(Request.Method.POST, url, context,
				service, displayProgressDialog);
		simpleHttpServiceRequest.setPostObject(json);
		simpleHttpServiceRequest.setRequestType(REQUEST_TYPE_POST_JSON);
		return simpleHttpServiceRequest;
	}

	/**
	 * Values become text in the caller's map before setParameters, which may then add "tokenId" to
	 * that same map.
	 */
	public static HttpServiceRequest createPostMapHttpRequest(String url, Context context, ICallBackService service,
			boolean displayProgressDialog, Map<String, ?> params) {
		HttpServiceRequest simpleHttpServiceRequest = getSimpleHttpServiceRequest(Request.Method.POST, url, context,
				service, displayProgressDialog);
		simpleHttpServiceRequest.setParameters(asStringMap(params));
		simpleHttpServiceRequest.setRequestType(REQUEST_TYPE_FORM);
		return simpleHttpServiceRequest;
	}

	public static HttpServiceRequest createPostMapHttpRequest(String url, ICallBackService service,
			Map<String, ?> params) {
		HttpServiceRequest request = new HttpServiceRequest();
		request.setMethod(Request.Method.POST);
		request.setUrl(url);
		request.setService(service);
		request.setRequestType(REQUEST_TYPE_FORM);
		request.displayProgressDialog = false;
		request.setParameters(asStringMap(params));
		return request;
	}

	/**
	 * Form values are sent as text: values that are not Strings (numbers, booleans) are replaced
	 * by their text in the caller's map, and that same map becomes the parameters.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> asStringMap(Map<String, ?> params) {
		// Null values are left as they are, so the returned map can still hold nulls.
		for (Map.Entry<String, Object> entry : ((Map<String, Object>) params).entrySet()) {
			Object value = entry.getValue();
			if (value != null && !(value instanceof String)) {
				entry.setValue(String.valueOf(value));
			}
		}
		return (Map<String, String>) params;
	}

	/**
	 * Shared setup for the factories that take a context; requestType and tag are left for the
	 * caller to fill.
	 */
	private static HttpServiceRequest getSimpleHttpServiceRequest(int method, String url, Context context,
			ICallBackService service, boolean displayProgressDialog) {
		HttpServiceRequest request = new HttpServiceRequest();
		request.setMethod(method);
		request.setUrl(url);
		request.setContext(context);
		request.service = service;
		request.displayProgressDialog = displayProgressDialog;
		return request;
	}

	private HttpServiceRequest() {

	}

	public Type getClassType() {
		return classType;
	}

	public Context getContext() {
		return context;
	}

	public int getMethod() {
		return method;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public JSONObject getPostObject() {
		return postObject;
	}

	public int getRequestType() {
		return requestType;
	}

	public ICallBackService getService() {
		return service;
	}

	public String getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public boolean isDisplayProgressDialog() {
		return displayProgressDialog;
	}

	public void setClassType(Type classType) {
		this.classType = classType;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDisplayProgressDialog(boolean displayProgressDialog) {
		this.displayProgressDialog = displayProgressDialog;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setParameters(Map<String, String> parameters) {
		// Puts AppConstants.currentName under "tokenId" only when the key is absent and that name
		// is set, changing the map passed in; a null map throws at containsKey.
		if (!parameters.containsKey("tokenId")) {
			if (AppConstants.currentName != null) {
				parameters.put("tokenId", AppConstants.currentName);
			}
		}
		this.parameters = parameters;
	}

	public void setPostObject(JSONObject postObject) {
		this.postObject = postObject;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setService(ICallBackService service) {
		this.service = service;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Always prefixes the base URL. For GET and DELETE with a logged-in user's token, it appends
	 * "?tokenId=" ("&tokenId=" after a query) unless the url already contains "tokenId". For
	 * example, "week/list" with token T becomes base + "week/list?tokenId=T". Other methods get no
	 * token in the URL.
	 */
	public void setUrl(String url) {
		// Reads the current method, so calling setMethod after setUrl leaves the URL as it was
		// first built.
		if (AppConstants.currentUser != null && AppConstants.currentUser.getTokenId() != null
				&& (method == Request.Method.DELETE || method == Request.Method.GET)) {
			if (url.indexOf("tokenId") != -1) {
				this.url = AppConstants.getBaseUrl() + url;
			} else {
				// The separator depends only on whether the url already has a '?'; for example,
				// "list?week=3" with token T becomes base + "list?week=3&tokenId=T".
				this.url = AppConstants.getBaseUrl() + url + (url.indexOf('?') != -1 ? "&" : "?") + "tokenId=" + AppConstants.currentUser.getTokenId();
			}
		} else {
			this.url = AppConstants.getBaseUrl() + url;
		}
	}

}
