/*
 * Registration screen. It shows a captcha image fetched for a random UUID, validates the name,
 * email, captcha and password, and posts them with that UUID to the registration endpoint. The
 * static register method takes the activity as a parameter and reads its package-visible view
 * fields. On the "register_tag" response, returnReponse parses the user and stores it and its
 * token in AppConstants. It then saves IM and login credentials to preferences, logs into IM if
 * that has not happened yet, and opens TeamGuideActivity. onStart and onStop report lifecycle
 * changes to the NBS state monitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@NBSInstrumented
public class RegisterActivity extends Activity implements ICallBackService {
    TextView emailView;
    TextView passwordView;
    TextView captchaView;
    MyNetWorkImageView captchaImage;
    /** 验证码uuid */
    String uuid;
    /** 验证码url */
    String captchaUrl;

    // 校验输入并提交注册
    static void register(RegisterActivity activity) {
        String name = ((TextView) activity.findViewById(R.id.register_name_value)).getText().toString().trim();
        String email = activity.emailView.getText().toString().trim();
        String captcha = activity.captchaView.getText().toString().trim();
        String password = activity.passwordView.getText().toString();

        // The checks run in order: name, email present, captcha, email format, password present,
        // password length. Only the first failure is shown, and nothing is sent until all of them
        // pass.
        if (name == null || name.trim().length() == 0) {
            IosAlertDialog.showMessage(activity, activity.getLayoutInflater(),
                    activity.getResources().getString(R.string.registe_info_name_null), IosAlertDialog.TYPE_NOTICE);
        } else if (email == null || email.length() == 0) {
            IosAlertDialog.showMessage(activity, activity.getLayoutInflater(),
                    activity.getResources().getString(R.string.registe_info_email_null), IosAlertDialog.TYPE_NOTICE);
        } else if (captcha == null || captcha.length() == 0) {
            IosAlertDialog.showMessage(activity, activity.getLayoutInflater(),
                    activity.getResources().getString(R.string.registe_info_captcha_null), IosAlertDialog.TYPE_NOTICE);
        } else if (!email.matches("^([a-zA-Z0-9_\\.-]+)@([\\da-zA-Z\\.-]+)\\.([a-zA-Z\\.]{2,6})$")) {
            IosAlertDialog.showMessage(activity, activity.getLayoutInflater(),
                    activity.getResources().getString(R.string.email_error), IosAlertDialog.TYPE_NOTICE);
        } else if (password == null || password.trim().length() == 0) {
            IosAlertDialog.showMessage(activity, activity.getLayoutInflater(),
                    activity.getResources().getString(R.string.registe_info_password_null), IosAlertDialog.TYPE_NOTICE);
        } else if (password.trim().length() < 6) {
            // Length is measured after trimming, but the password is sent untrimmed. For example,
            // " abc12 " trims to "abc12", whose length is 5, so it is rejected.
            IosAlertDialog.showMessage(activity, activity.getLayoutInflater(),
                    activity.getResources().getString(R.string.pwd_not_smaller_six), IosAlertDialog.TYPE_NOTICE);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("name", name);
            params.put("email", email);
            params.put("password", password);
            params.put("veryCode", captcha);
            // This is the same uuid used in the captcha image URL.
            params.put("onlyMarked", activity.uuid);

            HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/registration",
                    activity, activity, true, params);
            request.setTag("register_tag");
            HttpServiceManager.getInstance().startService(request);
        }
    }

    /**
     * Returns the same object, typed as Activity.
     */
    static Activity asActivity(RegisterActivity activity) {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);

        TextView title = (TextView) findViewById(R.id.title_bar_title);
        title.setText(R.string.registe_btn);

        emailView = (TextView) findViewById(R.id.register_email_value);
        passwordView = (TextView) findViewById(R.id.register_pwd_value);
        captchaView = (TextView) findViewById(R.id.register_captcha_value);

        Button registerButton = (Button) findViewById(R.id.register_btn);
        registerButton.setOnClickListener(new RegisterSubmitListener(this));

        ImageView backButton = (ImageView) findViewById(R.id.button_title_bar_back);
        backButton.setOnClickListener(new RegisterBackListener(this));

        captchaImage = (MyNetWorkImageView) findViewById(R.id.register_captcha_img);
        // 产生uuid
        uuid = UUID.randomUUID().toString();
        Log.d("UUID", uuid);
        // The image URL is BASE_URL + "/registration/verifyCode?onlyMarked=" + uuid, outside the
        // /rest prefix used by the registration post.
        captchaUrl = AppConstants.BASE_URL + "/registration/verifyCode?onlyMarked=" + uuid;
        captchaImage.setImageUrl(captchaUrl, VolleySingleton.getInstance().getImageLoader());
        captchaImage.setOnClickListener(new RegisterCaptchaRefreshListener(this));
    }


    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }

    @Override
    public void returnReponse(Dialog dialog, String tag, Object result) {
        if ("register_tag".equals(tag)) {
            String jsonStr = result.toString();
            Gson gson = new Gson();
            // The type token's getType() supplies the generic type, so Gson builds a
            // ResultBean<User> rather than a raw ResultBean.
            Type type = new UserResultTypeToken(this).getType();
            ResultBean<User> resultBean = gson.fromJson(jsonStr, type);

            User user = resultBean.getData();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // These static fields are shared across screens. currentName is the token that
            // ProjectAddActivity puts in its URL as tokenId and ScoreTreeActivity puts in its URL
            // as tkid.
            AppConstants.currentUser = user;
            AppConstants.currentName = user.getTokenId();
            SettingsHelper.putPreference("im_id", user.getIMUserId());
            SettingsHelper.putPreference("im_pwd", user.getIMUserPassword());

            if (!AppConstants.imLoggedIn) {
                ActivityHelper.loginIm();
            }

            // The email and password are saved as they appear in the views; the password is not
            // trimmed.
            SettingsHelper.putPreference("login_email", emailView.getText().toString());
            SettingsHelper.putPreference("login_pwd", passwordView.getText().toString());

            Intent intent = new Intent(RegisterActivity.this, TeamGuideActivity.class);
            // Tells TeamGuideActivity that the user arrived by registering.
            intent.putExtra("userState", User.USER_STATE_REGISTER);
            startActivity(intent);
        }
    }

    /** 本界面 */
    final Activity context = this;
}
