/*
 * Feedback screen: the user types a message in feedbackEdit, and sendFeedback posts it to
 * /rest/feedback/sendMail under the tag feedback_tag. When returnReponse gets that tag, it
 * dismisses the loading dialog, shows a success message and posts FeedbackFinishRunnable to run
 * one second later. The back and send buttons are wired to FeedbackBackListener and
 * FeedbackSubmitListener in onCreate.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈页面
 */
public class FeedbackActivity extends SuperActivity implements ICallBackService {

    public EditText feedbackEdit;

    /**
     * Static accessor that returns the given instance typed as Activity, for helper classes in
     * this package.
     */
    static Activity getActivity(FeedbackActivity activity) {
        return activity;
    }
    
    /**
     * The content is posted exactly as given; no trim or empty check happens here.
     */
    public final void sendFeedback(String content)
    {
    	Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/feedback/sendMail", FeedbackActivity.this, this, true, params);
        request.setTag("feedback_tag");
        HttpServiceManager.getInstance().startService(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ActivityHelper.getInstance().addActivity(this);
        setBackListener(new FeedbackBackListener(this));
        setTitleRes(R.string.menu_item_action_feedback);
        setRightButton(R.string.send, new FeedbackSubmitListener(this));
        feedbackEdit = (EditText) findViewById(R.id.feedback_edittext);
    }

    @Override
    public void returnReponse(Dialog activityLoadingDlg, String tag, Object result) throws Exception {
       // Only feedback_tag is handled, and replies under any other tag are ignored.
       if("feedback_tag".equals(tag)){
           if(activityLoadingDlg!=null){
               activityLoadingDlg.dismiss();
           }
           IosAlertDialog.showMessage(this, getLayoutInflater(), getResources().getText(R.string.feedback_send_ok).toString(), IosAlertDialog.TYPE_SUCCESS);
           //延迟1秒执行
           new Handler().postDelayed(new FeedbackFinishRunnable(this), 1000);
       }
    }

    Activity getActivity() {
        return this;
    }
}
