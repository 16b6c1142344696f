/*
 * Unlocks the app with a saved gesture pattern instead of typing credentials. onCreate reads the
 * pattern from the "lock_key" preference, or sends the user to LoginActivity when none is saved.
 * When a drawn pattern matches, the saved login email and password are posted to "/rest/login",
 * and returnReponse stores the returned user before opening TeamGuideActivity or MainActivity. A
 * mismatch flags the pattern as wrong and clears it after one second.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalnonia.weekreport.android.widget.LockPatternView;
import com.zalnonia.weekreport.android.widget.LockPatternView.DisplayMode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class LockActivity extends Activity implements ICallBackService, LockPatternView.OnPatternListener {

    LockPatternView patternView;

    /**
     * Decoded once in onCreate and compared with List.equals, so a match needs the same cells in
     * the same order.
     */
    private List<LockPatternView.Cell> storedPattern;

    /**
     * Starts at 0, so the first back press always shows the exit notice, because the current time
     * minus 0 is far above 4000 ms.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.getInstance().addActivity(this);

        // A null value means no pattern was ever saved. LockSetupActivity writes this key.
        // Finishing right after starting LoginActivity keeps this screen off the back stack.
        String pattern = SettingsHelper.getPreference("lock_key");
        if (pattern == null) {//还没有设置密码
            // No "fromLock" extra is set, so LoginActivity reads it as false and prefills the
            // saved email and password.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            storedPattern = LockPatternView.stringToPattern(pattern);

            setContentView(R.layout.activity_lock);

            MyNetWorkImageView niv_user_head = (MyNetWorkImageView) findViewById(R.id.lock_user_head);
            String head_key = SettingsHelper.getPreference("myhead_key");
            if (head_key != null) {
                // The saved head key is put into the picture query and prefixed with the
                // configured base URL before the image loader fetches it.
                String imageUrl = String.format("/rest/login/getPic?imageId=%s", head_key);
                niv_user_head.setImageUrl(AppConstants.getBaseUrl() + imageUrl, VolleySingleton.getInstance().getImageLoader());
                niv_user_head.setImageResource(R.drawable.button_mask_black);
            } else {
                // The default portrait is used only when no head key was saved. returnReponse
                // saves one after a normal-state login.
                niv_user_head.setDefaultImageResId(R.drawable.pic_portrait_default);
            }

            patternView = (LockPatternView) findViewById(R.id.lock_pattern);
            patternView.setOnPatternListener(this);

            ((TextView) findViewById(R.id.forget_lockpwd)).setOnClickListener(new LockLoginClickListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // a second back press within 4 seconds exits the app
            if (System.currentTimeMillis() - lastBackPressTime > 4000) {
                IosAlertDialog.showMessage(this, getLayoutInflater(), getResources()
                        .getString(R.string.toast_exit), IosAlertDialog.TYPE_NOTICE);
            } else {
                ActivityHelper.getInstance().exit(this);
            }
            lastBackPressTime = System.currentTimeMillis();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Log.d("LockActivity", "onPatternCellAdded");
    }

    @Override
    public void onPatternCleared() {
        Log.d("LockActivity", "onPatternCleared");
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Log.d("LockActivity", "onPatternDetected");
        // Relies on LockPatternView.Cell equality. The list sizes and each position must match.
        boolean matches = pattern.equals(storedPattern);

        if (matches) {
            // Reuses the email and password that LoginActivity saved after its last login. The
            // "login_tag" tag routes the reply to returnReponse.
            Map<String, String> map = new HashMap<String, String>();
            map.put("email", SettingsHelper.getPreference("login_email"));
            map.put("password", SettingsHelper.getPreference("login_pwd"));
            HttpServiceRequest httpRequest = HttpServiceRequest
                    .createPostMapHttpRequest("/rest/login", LockActivity.this, LockActivity.this, false, map);
            httpRequest.setTag("login_tag");
            HttpServiceManager.getInstance().startService(httpRequest);
        } else {
            patternView.setDisplayMode(DisplayMode.Wrong);
            Toast.makeText(this, R.string.lockpattern_error,
                    Toast.LENGTH_SHORT).show();

            // The Handler is created on the UI thread, so the clear runs there one second later
            // and the wrong-pattern state stays visible until then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    patternView.clearPattern();
                }
            }, 1000);
        }

    }

    @Override
    public void onPatternStart() {
        Log.d("LockActivity", "onPatternStart");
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
    public void returnReponse(Dialog pDialog, String tag, Object results)
            throws Exception {
        // Only replies tagged "login_tag" are handled. The progress dialog may be null, so it is
        // checked before dismissal.
        if ("login_tag".equals(tag)) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            String respStr = results.toString();
            Gson gson = new Gson();
            // The token type lets Gson build the ResultBean data as a User, which is then cast
            // without a check.
            Type type = new UserTypeToken(this).getType();
            ResultBean resultObj = gson.fromJson(respStr, type);

            User user = (User) resultObj.getData();
            // A null user does nothing, so the lock screen stays open.
            if (user != null) {
                AppConstants.currentUser = user;
                AppConstants.currentName = user.getTokenId();

                // The IM login starts only when AppConstants shows it is not already logged in.
                if (!AppConstants.imLoggedIn) {
                    ActivityHelper.loginIm();
                }

                // A user not in the normal state goes to TeamGuideActivity with the state as an
                // extra. Otherwise a non-blank picture id replaces "myhead_key" for the next
                // onCreate, and MainActivity opens. Both branches finish this activity.
                if (user.getUserState() != User.USER_STATE_NORMAL) {
                    Intent intent = new Intent(this, TeamGuideActivity.class);
                    intent.putExtra("userState", user.getUserState());
                    startActivity(intent);
                    finish();
                } else {
                    if (user.getPicurl() != null && user.getPicurl().trim().length() > 0) {
                        SettingsHelper.putPreference("myhead_key", user.getPicurl());
                    }
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
        }
    }

    Activity getActivity() {
        return this;
    }
}
