/*
 * Fills a list of per-user rows: avatar, name, visible badges, a five-star satisfaction rating,
 * level text, a score tree button and a five-bar chart of the user's form item counts. TeamAdapter
 * creates one per team and sets the mode, team id, itself and its row position on it. The click
 * listeners read teamId and context directly and the rest through getters. Every row is inflated
 * afresh rather than recycled, so badges and stars are always added to a newly inflated row and
 * never pile up on an old one.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.bean.report.Reward;
import com.zalnonia.weekreport.android.bean.report.UserReward;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.zalnonia.weekreport.android.widget.RewardImg;

import java.util.List;

public final class UserRewardAdapter extends BaseAdapter {

	
	/**当前团队id*/
	String teamId;
	/**
	 * Package-visible so the click listeners can start activities from it; ScoreTreeClickListener
	 * also casts it to Activity.
	 */
	Context context;
	private List<UserReward> userRewards;

	/**布局类型*/
	private String mode;

	/** 传递给详细布局的值 start */
	private int position;
	/**
	 * Set together with position by TeamAdapter; UserRewardClickListener hands the adapter to
	 * setReportFilter and the position to setDisplayMode.
	 */
	private TeamAdapter teamAdapter;

	public UserRewardAdapter(Context context, List<UserReward> userRewards) {
		this.context = context;
		this.userRewards = userRewards;
	}

	public TeamAdapter getTeamAdapter() {
		return teamAdapter;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTeamAdapter(TeamAdapter teamAdapter) {
		this.teamAdapter = teamAdapter;
	}

	/** 传递给详细布局的值 end */

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setUserRewards(List<UserReward> list) {
		this.userRewards = list;
		super.notifyDataSetChanged();
	}

	public int getPosition() {
		return position;
	}

	/**
	 * 设置当前团队ID
	 * @param teamId
	 */
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	/**
	 * 获取当前团队ID
	 * @return
	 */
	public String getTeamId() {
		return this.teamId;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return this.userRewards == null ? 0 : this.userRewards.size();
	}

	@Override
	public Object getItem(int position) {
		return userRewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 统计条形图图片
		LayoutInflater inflater = LayoutInflater.from(context);
		// convertView is discarded and a new row is inflated each time, so no badges or stars from
		// an earlier row carry over.
		convertView = inflater.inflate(R.layout.myform_form_user_reward,
				null);
		View personLayout = convertView
				.findViewById(R.id.personLay);
		MyNetWorkImageView avatar = (MyNetWorkImageView) convertView
				.findViewById(R.id.img_person);

		TextView nameTxt = (TextView) convertView.findViewById(R.id.personName);
		LinearLayout starLayout = (LinearLayout) convertView
				.findViewById(R.id.ratbar);

		LinearLayout rewardLayout = (LinearLayout) convertView
				.findViewById(R.id.rewardLay);

		RewardImg rewardView = (RewardImg) convertView
				.findViewById(R.id.rewardImg);

		/**
		 * 分数树的入口按钮
		 */
		ImageView treeBtn = (ImageView) convertView.findViewById(R.id.btn_tree);

		/**
		 * 游戏积分等级等信息
		 */
		TextView gameInfo = (TextView) convertView
				.findViewById(R.id.user_scorelevel);

		UserReward userReward = (UserReward) this.getItem(position);
		List<Reward> rewards = userReward.getRewardList();

		// 设置人员头像
		if (userReward.getSourceId() != null
				&& !"".equals(userReward.getSourceId())) {
			// The avatar URL is the base URL plus the picture endpoint with the source id, for
			// example source id abc gives the base URL followed by /rest/login/getPic?imageId=abc.
			// A null or empty source id skips the request and shows the default portrait.
			String url = String.format("/rest/login/getPic?imageId=%s", userReward.getSourceId());		
			avatar.setImageUrl(AppConstants.getBaseUrl()+url, VolleySingleton
					.getInstance().getImageLoader());
			avatar.setImageResource(R.drawable.user_head_mask_white);
		}else {
			avatar.setDefaultImageResId(R.drawable.pic_portrait_default);
		}


		// Only FILTER_BY_USERS mode makes the person area open the detail screen; in any other
		// mode it gets no click listener.
		if (AppConstants.FILTER_BY_USERS.equals(mode)) {
			personLayout
					.setOnClickListener(new UserRewardClickListener(this, userReward, position));
		} else if (AppConstants.FORM_MYFORM_KEY.equals(mode)) {
			userReward.isExpanded();
		}

		// Counts badges actually added and doubles as the insert index, so badges go in list order
		// at the start of rewardLayout, ahead of any views the layout already holds.
		int rewardCount = 0;
		// 处理勋章信息
		if (rewards != null && rewards.size() > 0) {
			for (int i = 0; i < rewards.size(); i++) {
				Reward reward = rewards.get(i);
				
				// Hidden rewards are skipped and do not advance the insert index.
				if (!reward.isShow) {
					continue;
				}

				ImageView imgBadge = new ImageView(context);
				int id = AppConstants.getBadgeDrawableRes(reward.getRewardId(),
						reward.isLight());
				// A result of -1 is treated as no drawable for this reward id and lit state, so no
				// badge is added.
				if (id != -1) {
					imgBadge.setImageResource(id);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					layoutParams.rightMargin = 3;
					imgBadge.setLayoutParams(layoutParams);
					rewardLayout.addView(imgBadge, rewardCount);
					rewardCount++;
				}
			}
		}

		nameTxt.setText(userReward.getUserName());
		// 设置星星数量
		int yellowCount = userReward.getSatisfyVal();
		// Draws getSatisfyVal lit stars, then grey ones up to five in total. For example 3 gives
		// three lit and two grey, 7 gives seven lit and none grey, and -2 gives seven grey.
		while (yellowCount > 0) {
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.icon_star_on);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.rightMargin = 3;
			img.setLayoutParams(layoutParams);
			starLayout.addView(img);
			yellowCount--;
		}
		int greyCount = 5 - userReward.getSatisfyVal();
		while (greyCount > 0) {
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.icon_star_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.rightMargin = 3;
			img.setLayoutParams(layoutParams);
			starLayout.addView(img);
			greyCount--;
		}

		/**
		 * 填充号与等级
		 */
		StringBuffer buffer = new StringBuffer("LV");
		// Shows LV plus the user level, for example level 4 shows LV4, or LV0 when the integral
		// info is missing.
		if (userReward.getIntegralinfo() != null) {
			buffer.append(userReward.getIntegralinfo().getUserLevel());
		} else {
			buffer.append("0");
		}
		gameInfo.setText(buffer.toString());

		/**
		 * 树按钮点击事件
		 */
		treeBtn.setOnClickListener(new ScoreTreeClickListener(this, userReward));

		// 处理统计表单的图片
		List<FormEntity> forms = userReward.getFormList();
		// Sums the item counts of all non-null forms whatever their id, and a total of zero hides
		// the chart. Forms with unknown ids but nonzero counts therefore still show the chart,
		// with every bar at zero.
		int count = 0;
		if (forms != null) {
			for (FormEntity f : forms) {
				if (f != null) {
					count = count + f.getItemCount();
				}
			}
		}

		if (count == 0) {
			rewardView.setVisibility(View.GONE);
		} else {
			rewardView.setVisibility(View.VISIBLE);
			// Only five known form ids feed the bars, and only the progress and problems forms
			// supply last-week counts.
			int homeCount = 0;
			int progressCount = 0;
			int todayCount = 0;
			int problemCount = 0;
			int planCount = 0;

			int lastWeekProgressCount = 0;
			int lastWeekProblemCount = 0;

			/**以下为传递进来的原始数据*/
			if (forms != null && forms.size() > 0) {
				// Each known form id feeds one bar, and if an id repeats, the last entry wins;
				// forms with other ids and null entries are ignored, as in the sum above.
				for (FormEntity formEntity : forms) {
					if (formEntity == null) {
						continue;
					}
					if (AppConstants.FORM_PLANS_ON_HOLD.equals(formEntity
							.getFormId())) {
						homeCount = formEntity.getItemCount();
					}

					if (AppConstants.FORM_PROGRESS_KEY.equals(formEntity
							.getFormId())) {
						progressCount = formEntity.getItemCount();
						lastWeekProgressCount = formEntity.getLastWeekCount();
					}

					if (AppConstants.FORM_THIS_PLAN.equals(formEntity
							.getFormId())) {
						todayCount = formEntity.getItemCount();
					}

					if (AppConstants.FORM_PROBLEMS
							.equals(formEntity.getFormId())) {
						problemCount = formEntity.getItemCount();
						lastWeekProblemCount = formEntity.getLastWeekCount();
					}

					if (AppConstants.FORM_NEXT_WEEK_PLANS.equals(formEntity
							.getFormId())) {
						planCount = formEntity.getItemCount();
					}
				}
			}

			/**图形总高度*/
			rewardView.setWeightf1(homeCount);
			// Bars one to five take the plans on hold, progress, this plan, problems and next week
			// plans counts, in that order.
			rewardView.setWeightf2(progressCount);
			rewardView.setWeightf3(todayCount);
			rewardView.setWeightf4(problemCount);
			rewardView.setWeightf5(planCount);

			/**显示数值*/
			rewardView.setText1(String.valueOf(homeCount));
			rewardView.setText2(String.valueOf(progressCount));
			rewardView.setText3(String.valueOf(todayCount));
			rewardView.setText4(String.valueOf(problemCount));
			rewardView.setText5(String.valueOf(planCount));

			/**完成值设置*/
			rewardView.setWeithtnormalImg1(homeCount);
			// The progress and problems bars are split into a this-week part and a last-week part.
			// For example progressCount 5 with lastWeekProgressCount 2 gives a normal weight of 3
			// and an assign weight of 2.
			rewardView.setWeithtnormalImg2(progressCount
					- lastWeekProgressCount);
			rewardView.setWeithtnormalImg3(todayCount);
			rewardView.setWeithtnormalImg4(problemCount
					- lastWeekProblemCount);
			rewardView.setWeithtnormalImg5(planCount);

			/**超期值设置*/
			rewardView.setWeightassignImg1(0);
			// Only the progress and problems bars get a last-week part; the other three get 0.
			rewardView.setWeightassignImg2(lastWeekProgressCount);
			rewardView.setWeightassignImg3(0);
			rewardView.setWeightassignImg4(lastWeekProblemCount);
			rewardView.setWeightassignImg5(0);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
