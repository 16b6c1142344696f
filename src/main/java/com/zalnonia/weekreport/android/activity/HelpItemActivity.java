/*
 * Shows one help topic. It reads the HelpListActivity.HelpItem passed under the "item" extra, puts
 * its iconResId into help_item_descimg and uses its titleResId as the title, so whatever starts
 * this activity must supply that extra.
 */
package com.zalnonia.weekreport.android.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;

/**
 * 一个帮助主题的详细页
 * 
 * 
 */
public class HelpItemActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		setContentView(R.layout.help_item);

		// 基类帮助方法，初始化返回按钮
		initBackButton();

		// 获取帮助主题类型
		HelpListActivity.HelpItem item = (HelpListActivity.HelpItem) getIntent().getSerializableExtra("item");

		// 设置描述图片
		ImageView descImage = (ImageView) findViewById(R.id.help_item_descimg);
		descImage.setImageResource(item.getIconResId());

		// 设置标题
		setTitleRes(item.getTitleResId());
	}
}
