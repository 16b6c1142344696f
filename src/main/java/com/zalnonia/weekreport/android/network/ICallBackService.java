/*
 * Receives each successful reply with its request tag and the progress dialog, which may be null.
 */
package com.zalnonia.weekreport.android.network;

import android.app.Dialog;

public interface ICallBackService {
	public void returnReponse(Dialog progressDialog,String tag, Object result) throws Exception;
}
