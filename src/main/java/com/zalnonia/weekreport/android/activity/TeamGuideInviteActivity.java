/*
 * Invites members to a new team, either by email or by showing a QR code. onCreate copies the team
 * extras and "from", fills the team name and code in both the main view and a QR overlay, and
 * wires every clickable view to onClick. The invite button checks each comma-separated address and
 * posts the whole field to /rest/inviation tagged "invite_tag". returnReponse then shows a success
 * notice and schedules TeamGuideInviteDelayedTransitionTask after 1000 ms. The "later" link calls
 * openCreateSuccess. The overlay's buttons either hide it or go to MainActivity.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.google.gson.UiHelper;
import com.google.zxing.WriterException;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.DisplayHelper;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class TeamGuideInviteActivity extends Activity implements OnClickListener, ICallBackService {

    private EditText emailsInput;
    private String teamId;
    private String teamNum;
    private String teamName;
    // Screen that opened this one, e.g. "teamSetting" or "main"
    private String from;

    /**
     * The QR overlay. Tapping the small QR image draws the code and shows this overlay, and its
     * back button hides it again.
     */
    private View qrcodeLayout;

    /**
     * Forwards all four values, including "from", so the success screen picks the same header and
     * exit target. The invite screen then finishes itself.
     */
    final void openCreateSuccess() {
        Intent intent = new Intent(this, TeamGuideCreateSuccessActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("teamNum", teamNum);
        intent.putExtra("teamName", teamName);
        intent.putExtra("from", from);
        startActivity(intent);
        ActivityHelper.getInstance().finishActivity(TeamGuideInviteActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_teamguide_invite:
                // trim removes only the outer whitespace. Spaces after commas remain in the text
                // that gets sent.
                String emailText = this.emailsInput.getText().toString().trim();
                if (emailText == null || emailText.length() == 0) {
                    IosAlertDialog.showMessage(this, this.getLayoutInflater(), getResources().getString(R.string.inivte_info_email_null), IosAlertDialog.TYPE_NOTICE);
                    return;
                }
                String[] emails = emailText.split(",");
                if (emails != null && emails.length > 0) {
                    for (String email : emails) {
                        String emailRegex = "^([a-zA-Z0-9_\\.-]+)@([\\da-zA-Z\\.-]+)\\.([a-zA-Z\\.]{2,6})$";
                        if (!email.trim().matches(emailRegex)) {
                            // Validation stops at the first failing part. The message shows that
                            // part as it was split, before trimming.
                            IosAlertDialog.showMessage(this, this.getLayoutInflater(), String.format(getResources().getString(R.string.email_error_param), email), IosAlertDialog.TYPE_NOTICE);
                            return;
                        }
                    }

                    Map<String, String> param = new HashMap<String, String>();
                    // The whole trimmed field is sent as one comma-separated value rather than the
                    // split list.
                    param.put("email", emailText);
                    param.put("additional", "");
                    param.put("teamId", teamId);
                    HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/inviation", this, this, true, param);
                    // This tag must match the "invite_tag" check in returnReponse.
                    request.setTag("invite_tag");
                    HttpServiceManager.getInstance().startService(request);
                }
                break;
            case R.id.link_teamguide_end:
                openCreateSuccess();
                break;

            case R.id.teamguide_invite_qrcode:
                ImageView imgQrcode = (ImageView) findViewById(R.id.teamguide_invite_qrcodelay_qrcode);
                try {
                    // QR content: team number and URL-encoded team name
                    Bitmap mBitmap = UiHelper.createQrCode(new StringBuilder().append(teamNum).append(";").append(URLEncoder.encode(teamName)).toString(),
                            DisplayHelper.toScaledPixels(280.0F));
                    imgQrcode.setImageBitmap(mBitmap);
                }
                catch (WriterException e) {
                    e.printStackTrace();
                }
                qrcodeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_qrcodelay_back:
                qrcodeLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_qrcodelay_gotohome:
                startActivity(new Intent(this, MainActivity.class));
                ActivityHelper.getInstance().finishActivity(TeamGuideInviteActivity.this);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.getInstance().addActivity(TeamGuideInviteActivity.this);

        setContentView(R.layout.activity_teamguide_inivte);

        Intent intent = this.getIntent();
        this.teamId = intent.getStringExtra("teamId");
        this.teamNum = intent.getStringExtra("teamNum");
        this.teamName = intent.getStringExtra("teamName");
        from = this.getIntent().getStringExtra("from");

        ViewStub viewStub = (ViewStub) findViewById(R.id.headView);
        if ("teamSetting".equals(from) || "main".equals(from)) {
            viewStub.setLayoutResource(R.layout.head);
        }
        else {
            viewStub.setLayoutResource(R.layout.activity_teamguide_create_head);
        }
        // The stub must be inflated before the title and back button are looked up.
        viewStub.inflate();
        if ("teamSetting".equals(from) || "main".equals(from)) {
            //设置主标题
            TextView title = (TextView) this.findViewById(R.id.title_bar_title);
            title.setText(getResources().getString(R.string.teamguide_createteam_new));
            // 标题栏返回按钮
            ImageView button_title_bar_back = (ImageView) this.findViewById(R.id.button_title_bar_back);
            button_title_bar_back.setOnClickListener(new TeamGuideInviteBackListener(this));
        }

        TextView teamName = (TextView) this.findViewById(R.id.teamguide_invite_teamName);
        teamName.setText(this.teamName);

        TextView teamNum = (TextView) this.findViewById(R.id.teamguide_invite_teamNum);
        String teamCodeLabel = getResources().getString(R.string.team_detail_teamCode);
        teamNum.setText(teamCodeLabel + this.teamNum);

        TextView qrcodeTeamNameText = (TextView) this.findViewById(R.id.teamguide_invite_qrcodelay_teamName);
        qrcodeTeamNameText.setText(this.teamName);

        TextView qrcodeTeamNumText = (TextView) this.findViewById(R.id.teamguide_invite_qrcodelay_teamNum);
        String qrcodeTeamCodeLabel = getResources().getString(R.string.team_detail_teamCode);
        // Fills the overlay's copy of the code with the same label and number as the main view.
        qrcodeTeamNumText.setText(qrcodeTeamCodeLabel + this.teamNum);


        Button buttonInvite = (Button) this.findViewById(R.id.btn_teamguide_invite);
        buttonInvite.setOnClickListener(this);

        ((Button) findViewById(R.id.btn_qrcodelay_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_qrcodelay_gotohome)).setOnClickListener(this);

        TextView linkLater = (TextView) this.findViewById(R.id.link_teamguide_end);
        linkLater.setOnClickListener(this);
        linkLater.setText(Html.fromHtml(getResources().getString(R.string.teamguide_invite_later)));
        emailsInput = (EditText) this.findViewById(R.id.teamguide_invite_emails);
        ImageView qrcode = (ImageView) this.findViewById(R.id.teamguide_invite_qrcode);
        qrcode.setOnClickListener(this);

        // Although this lookup comes last, clicks only reach onClick after onCreate returns, so
        // the field is set by the time the QR handlers use it.
        qrcodeLayout = findViewById(R.id.invite_qrcode_lay);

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
    public void returnReponse(Dialog dialog, String tag, Object jsonObject) throws Exception {
        // Only the invite reply is handled. Any other tag is ignored.
        if ("invite_tag".equals(tag)) {
            NavigationDrawerFragment.refreshMenu();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            IosAlertDialog.showMessage(this, this.getLayoutInflater(), getResources().getString(R.string.inivte_ok), IosAlertDialog.TYPE_SUCCESS);
            // The task receives this activity and runs 1000 ms later on a new Handler, after the
            // success notice has been shown.
            new Handler().postDelayed(new TeamGuideInviteDelayedTransitionTask(this), 1000);
        }
    }

    /**
     * Returns this instance typed as a plain Activity.
     */
    Activity getActivity() {
        return this;
    }
}
