/*
 * Shows the about screen: a title, the installed version name appended to a label, and click
 * handlers for the back button, the version-check row and the help row, each built with this
 * activity. Version-check replies arrive through returnReponse. When a reply tagged
 * "clientversion_tag" comes back, the server's versionCode is compared with the installed one, and
 * the screen either offers a download or shows an up-to-date notice. onStart and onStop report to
 * the NBS application state monitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class AboutActivity extends Activity implements ICallBackService {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);
        // The steps run in order, so if the package lookup throws, the version text and the three
        // click handlers set after it are never attached.
        try {
            ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.menu_item_action_about);
            ((TextView) findViewById(R.id.version)).setText(getResources().getString(R.string.about_version) + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            ((ImageView) findViewById(R.id.button_title_bar_back)).setOnClickListener(new AboutBackListener(this));
            findViewById(R.id.check_relativelayout).setOnClickListener(new AboutVersionCheckListener(this));
            findViewById(R.id.module_relativelayout).setOnClickListener(new AboutHelpClickListener(this));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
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
    public void returnReponse(Dialog dialog, String tag, Object result) throws Exception {
        // Replies with any other tag are ignored.
        if ("clientversion_tag".equals(tag)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // This read is outside the try, so a missing "data" object or a result that is not a
            // JSONObject propagates to the caller.
            JSONObject data = ((JSONObject) result).getJSONObject("data");
            // Each read throws if its key is missing or has the wrong type; the catch below
            // swallows that, and no dialog is shown.
            try {
                String version = data.getString("version");
                int versionCode = data.getInt("versionCode");
                data.getString("updateContent");
                boolean forceUpdate = data.getBoolean("forceUpdate");
                // The file name that completes the download URL.
                String name = data.getString("name");
                // The download directory under the app's base URL; DownloadThread appends the name.
                String downloadBase = AppConstants.getBaseUrl() + "/download/";
                // Example: an installed code of 12 against a server code of 13 prompts a download,
                // while 13 against 13 shows the newest-version notice.
                if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < versionCode) {
                    // With forceUpdate, the second button uses the logout label instead of cancel;
                    // the confirm listener gets the download directory, the file name and the new
                    // versionCode.
                    UiHelper.createAlert(this, UiHelper.STYLE_PROMPT, "检测到新版本:" + version + "，确定下载！", R.string.dialog_confirm, new AboutUpdateConfirmListener(this, downloadBase, name, versionCode), forceUpdate ? R.string.menu_item_action_logout : R.string.dialog_cancel, new AboutAgreeListener(this, forceUpdate)).show();
                    return;
                }
                IosAlertDialog.showMessage(this, getLayoutInflater(), getResources().getString(R.string.client_version_newest), IosAlertDialog.TYPE_NOTICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 版本检查请求的上下文与回调，都是本界面 */
    final Context requestContext = this;
    final ICallBackService callback = this;

    Activity getActivity() {
        return this;
    }
}
