/*
 * Shows the team onboarding choice between creating a team and joining one by scanning, with an
 * image and message that depend on the "userState" extra. onCreate reads that extra once and wires
 * both buttons to onClick. onClick opens TeamGuideCreateActivity or CaptureActivity with a
 * right-to-left slide and leaves this screen on the back stack. onStart and onStop report the
 * activity's visibility to NBSApplicationStateMonitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.scan.CaptureActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TeamGuideActivity extends Activity implements OnClickListener {

    /**
     * Set once in onCreate from the launching intent and only used there to choose the image and
     * text.
     */
    private int userState;

    @Override
    public void onClick(View v) {
        // A single Intent serves both branches. A click from any other view matches no case and
        // leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_teamguide_createteam:
                intent.setClass(this, TeamGuideCreateActivity.class);
                startActivity(intent);
                // overridePendingTransition goes right after startActivity so the slide applies to
                // this transition.
                TeamGuideActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_teamguide_jointeam:
                intent.setClass(this, CaptureActivity.class);
                // Tells CaptureActivity that it was opened from the guide flow. The create
                // screen's join link sets the same flag.
                intent.putExtra("scanfromguide", true);
                startActivity(intent);
                TeamGuideActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamguide);

        // Registers with ActivityHelper, the helper whose finishActivity the other guide screens
        // call to close themselves.
        ActivityHelper.getInstance().addActivity(TeamGuideActivity.this);

        Button buttonCreate = (Button) this.findViewById(R.id.btn_teamguide_createteam);
        buttonCreate.setOnClickListener(this);
        Button buttonJoin = (Button) this.findViewById(R.id.btn_teamguide_jointeam);
        buttonJoin.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra defaults to 0, which shows the new-member welcome. Values other than 0,
        // 1 and 3, such as 2, match no branch and leave the image and text from the layout.
        userState = intent.getIntExtra("userState", 0);
        ImageView img = (ImageView) findViewById(R.id.teamguide_img);
        TextView text = (TextView) findViewById(R.id.teamguide_text);

        if (userState == 0) {
            img.setImageResource(R.drawable.badge_silver_newmember);
            text.setText(R.string.teamguide_welcome);
        }
        else if (userState == 1) {
            img.setImageResource(R.drawable.badge_golden_apply);
            text.setText(R.string.teamguide_jointeam_success);
        }
        else if (userState == 3) {
            img.setImageResource(R.drawable.badge_cry);
            text.setText(R.string.teamguide_noteams);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop so every start is matched by a stop.
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
