/*
 * Shows a team's number and name, plus a QR code built from them. The intent supplies teamNO and
 * teamName. The code's content is the team number, a semicolon, then the URL-encoded name, drawn
 * by UiHelper.createQrCode at a width taken from a dimension resource. If encoding fails, the
 * stack trace is printed and the image view keeps whatever the layout gave it.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.UiHelper;
import com.google.zxing.WriterException;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLEncoder;

/**
 * 类描述： 团队二维码扫码<br>
 */
@NBSInstrumented
public class TeamSettingTeamCodeActivity extends Activity
{
    private TextView teamNameText;
    
    private TextView teamCodeText;
    
    private ImageView codeImage;
    
    private Bitmap codeBitmap;
    
    private String teamNo;
    
    private String teamName;
    
    private String codeContent = "";
    
    static Activity getActivity(TeamSettingTeamCodeActivity activity)
    {
        return activity;
    }
    
    /** 当前页面 */
    Activity context = this;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike the other team setting screens, this one registers with ActivityHelper before
		// calling super.onCreate.
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.team_setting_teamcode);
		
		teamNo = getIntent().getStringExtra("teamNO");
		teamName = getIntent().getStringExtra("teamName");
		
		// Example: teamNo 1024 and name "Dev Team" give 1024;Dev+Team, because URLEncoder turns a
		// space into a plus. The one-argument encode uses the platform's default charset.
		codeContent = teamNo + ";" + URLEncoder.encode(teamName);
		
		ImageView backButton = (ImageView) this.findViewById(R.id.button_title_bar_back);
		TextView titleText = (TextView) this.findViewById(R.id.title_bar_title);
		titleText.setText(this.getResources().getString(
				R.string.team_setting_teamCode_scanCode));
		backButton.setOnClickListener(new TeamCodeBackListener(this));
		teamNameText = (TextView) this.findViewById(R.id.teamNameTxt);
		teamCodeText = (TextView) this.findViewById(R.id.teamCodeTxt);
		codeImage = (ImageView) this.findViewById(R.id.codeImg);
		
		
		teamNameText.setText(teamName);
		teamCodeText.setText(getString(R.string.team_setting_teamCode)
				+ teamNo);
		
		try {
			// The width is read as a pixel offset from a dimension resource, so the code's size
			// follows screen density.
			int imgWidth = getResources().getDimensionPixelOffset(R.dimen.teamsetting_teamcode_img_width);
			codeBitmap = UiHelper.createQrCode(codeContent, imgWidth);
			codeImage.setImageBitmap(codeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
	}
    
    /**
     * Start and stop are reported to the NetworkBench state monitor after the framework callbacks
     * run.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
