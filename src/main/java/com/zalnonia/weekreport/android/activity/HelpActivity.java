/*
 * Shows a four-page swipeable introduction. onCreate inflates four layouts and collects them in
 * page order into a list that it hands to HelpPagerAdapter. It attaches HelpLoginClickListener
 * only to the help_start image on the last page. onStart and onStop report visibility to
 * NBSApplicationStateMonitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 
 *欢迎界面
 */
@NBSInstrumented
public class HelpActivity extends Activity {

	private ViewPager helpViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help);
		
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		helpViewPager = (ViewPager) findViewById(R.id.help_viewpager);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Pages are inflated without a parent so that the pager adapter can attach them itself;
		// passing a parent here would add each view to that parent at once.
		View view1 = inflater.inflate(R.layout.help_viewpager_1, null);
		View view2 = inflater.inflate(R.layout.help_viewpager_2, null);
		View view3 = inflater.inflate(R.layout.help_viewpager_3, null);
		View view4 = inflater.inflate(R.layout.help_viewpager_4, null);
		
		ImageView startImage = (ImageView) view4.findViewById(R.id.help_start);
		startImage.setOnClickListener(new HelpLoginClickListener(this));
		
		// Insertion order is page order: view1 is the first page shown and view4, which holds the
		// start button, is the last.
		ArrayList<View> list = new ArrayList<View>();
		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);
		
		HelpPagerAdapter adapter = new HelpPagerAdapter(this, list);
		helpViewPager.setAdapter(adapter);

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

	Activity getActivity() {
		return this;
	}
}
