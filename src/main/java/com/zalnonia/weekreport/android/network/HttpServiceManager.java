/*
 * Turns HttpServiceRequest descriptions into Volley requests, queues them, and sends each reply
 * either to the request's ICallBackService or to an alert dialog. A caller gets the single
 * instance, then calls startService for form requests, or getFileUploadRequest followed by
 * startUpload for multipart uploads. stopSerivce cancels requests by tag. Every request shares the
 * one static progressDialog: it is created when a request asks for one, passed to the callback on
 * a success status, and dismissed here on a failure status, a parse error or a network error.
 */
package com.zalnonia.weekreport.android.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.MyApplication;
import com.zalnonia.weekreport.android.activity.LoginActivity;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.volley.FormRequest;
import com.zalnonia.weekreport.android.network.volley.MultiPartRequest;
import com.zalnonia.weekreport.android.network.volley.VolleyErrorHelper;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.zalnonia.weekreport.android.widget.CustomProgressDialog;

import org.json.JSONObject;

public class HttpServiceManager {

	private static HttpServiceManager instance;
	/**
	 * Holds only the most recently created dialog, and response handlers read it when the reply
	 * arrives; with two requests in flight, both see the later dialog.
	 */
	static CustomProgressDialog progressDialog = null;

	private HttpServiceManager() {
	}

	/**
	 * Only a "status" equal to AppConstants.STATUS_SUCCESS counts as success; any other status
	 * shows the server's "errorMsg" text. The request carries the caller's tag so stopSerivce can
	 * cancel it.
	 */
	private FormRequest createFormRequest(final HttpServiceRequest request) {
		FormRequest formRequest = new FormRequest(request.getMethod(), request.getUrl(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Context context;
				System.out.println("response=" + response);
				// With no context on the request, this falls back to the current activity, and
				// ActivityHelper.getInstance() runs before each lookup.
				if (request.getContext() != null) {
					context = request.getContext();
				} else {
					ActivityHelper.getInstance();
					context = ActivityHelper.getCurrentContext();
				}

				try {
					if (AppConstants.STATUS_SUCCESS.equals((String) response.get("status"))) {
						System.out.println(progressDialog);
						// On success the dialog is passed on still showing, so dismissing it is
						// left to the callback; the tag lets one service tell its replies apart.
						request.getService().returnReponse(progressDialog, request.getTag(), response);
					} else {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						UiHelper.createAlert(context, 1, (String) response.get("errorMsg"), R.string.dialog_confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Only for a request tagged "login_tag" does confirming the alert
								// open LoginActivity, and not when the request's own context is
								// null or is already a LoginActivity.
								if ("login_tag".equals(request.getTag())) {
									if (request.getContext() != null && !((Activity) request.getContext() instanceof LoginActivity)) {
										Intent intent = new Intent(request.getContext(), LoginActivity.class);
										request.getContext().startActivity(intent);
									}
								}
							}
						}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Reached when the reply lacks "status" or "errorMsg", when a value there is
					// not a String, or when the callback itself throws, because returnReponse runs
					// inside this try.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					UiHelper.createAlert(context, 1, context.getString(R.string.generic_error), R.string.dialog_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network, timeout and HTTP failures land here instead of onResponse; the alert
				// text comes from VolleyErrorHelper, resolved with the application context.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				String message = VolleyErrorHelper.getMessage(error, MyApplication.getContext());
				if (request.getContext() != null) {
					UiHelper.createAlert(request.getContext(), 1, message, R.string.dialog_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					ActivityHelper.getInstance();
					Context context = ActivityHelper.getCurrentContext();
					UiHelper.createAlert(context, 1, message, R.string.dialog_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}
			}
		}, request.getParameters());

		formRequest.setTag(request.getTag());
		return formRequest;
	}

	/**
	 * This JSON request sends getPostObject as the body, passes on the dialog given as an argument
	 * rather than the shared field, and calls the service without checking "status".
	 */
	private JsonObjectRequest createJsonObjectRequest(final HttpServiceRequest request, final ProgressDialog dialog) {

		return new JsonObjectRequest(request.getMethod(), request.getUrl(), request.getPostObject(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							request.getService().returnReponse(dialog, request.getTag(), response);
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();

						VolleyErrorHelper.getMessage(error, MyApplication.getContext());
					}
				});
	}

	/**
	 * Same status check, alerts and shared-dialog handling as createFormRequest, for a multipart
	 * body built from getPostObject, but a failure status never leads to LoginActivity.
	 */
	private MultiPartRequest createMultiPartRequest(final HttpServiceRequest request) {

		MultiPartRequest filePartUploadRequest = new MultiPartRequest(request.getMethod(), request.getUrl(),
				request.getPostObject(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Context context;
						if (request.getContext() != null) {
							context = request.getContext();
						} else {
							ActivityHelper.getInstance();
							context = ActivityHelper.getCurrentContext();
						}
						try {
							if (AppConstants.STATUS_SUCCESS.equals((String) response.get("status"))) {
								request.getService().returnReponse(progressDialog, request.getTag(), response);
							} else {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								UiHelper.createAlert(context, 1, (String) response.get("errorMsg"),
										R.string.dialog_confirm, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							UiHelper.createAlert(context, 1, context.getString(R.string.generic_error),
									R.string.dialog_confirm, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();

						String message = VolleyErrorHelper.getMessage(error, MyApplication.getContext());
						if (request.getContext() != null) {
							UiHelper.createAlert(request.getContext(), 1, message, R.string.dialog_confirm,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						} else {
							ActivityHelper.getInstance();
							Context context = ActivityHelper.getCurrentContext();
							UiHelper.createAlert(context, 1, message, R.string.dialog_confirm,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						}
					}
				});

		filePartUploadRequest.setTag(request.getTag());
		return filePartUploadRequest;
	}

	/**
	 * Synchronized, so two threads calling this first at the same moment cannot create two
	 * instances.
	 */
	public static synchronized HttpServiceManager getInstance() {
		if (instance == null) {
			instance = new HttpServiceManager();
		}
		return instance;
	}

	/**
	 * Replaces the shared dialog with a new one; the context must be able to show a dialog.
	 */
	private void startProgressDialog(Context context) {
		progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Clears the reference without dismissing, so a dialog still on screen stays there and later
	 * handlers skip their dismiss step.
	 */
	public void destoryProgressDialog() {
		progressDialog = null;
	}

	/**
	 * Shows the dialog and builds the upload request but does not queue it; the caller hands the
	 * result to startUpload, which uses a separate upload queue.
	 */
	public MultiPartRequest getFileUploadRequest(final HttpServiceRequest request) {
		if (request.isDisplayProgressDialog()) {
			startProgressDialog(request.getContext());
		}
		return createMultiPartRequest(request);
	}

	/**
	 * The dialog is created before the request is queued, so even an immediate reply finds it in
	 * progressDialog.
	 */
	public synchronized void startService(final HttpServiceRequest request) {
		if (request.isDisplayProgressDialog()) {
			startProgressDialog(request.getContext());
		}
		FormRequest formRequest = createFormRequest(request);
		VolleySingleton.getInstance().getRequestQueue().add(formRequest);

	}

	public void startUpload(MultiPartRequest request) {
		VolleySingleton.getInstance().getUploadQueue().add(request);
	}

	/**
	 * Cancels only on the request queue, so uploads added through startUpload are not affected.
	 */
	public void stopSerivce(String tag) {
		VolleySingleton.getInstance().getRequestQueue().cancelAll(tag);
	}

}
