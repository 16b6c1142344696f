/*
 * Process-wide static state and lookups: mutable string keys, the current user and tab values, and
 * the base URL. Helpers map badge names, award levels, form keys and visibility codes to resource
 * ids, and size a ListView to its full content height. Nothing is final but the class, so any code
 * can reassign these values. getAvatarSize reads DisplayHelper's static density,
 * ImLoginSuccessTask sets imLoggedIn, and ChatMessageReceiver reads currentUser.
 */
package com.zalnonia.weekreport.android.config;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.common.User;

/**
 * App系统级全局静态变量 (系统配置变量，非用户生成的数据)
 */
public final class AppConstants {
	/**
	 * These strings are public static but not final, so any class can reassign them and every
	 * reader then sees the new value.
	 */
	public static String ACTION_DELETE = "del";
	public static String ACTION_EDIT = "edit";
	public static String ACTION_ADD = "add";
	// IM是否已登录
	public static boolean imLoggedIn = false;
	public static String FORM_MY = "myform";
	public static String FORM_TEAM = "team_report";
	public static String FILTER_ALL = "all";// 主页筛选-全部
	public static String FILTER_BY_USERS = "by_users";// 按用户统计筛选
	// 徽章名称
	private static String BADGE_ACTIVE = "Active";
	/**
	 * Matched by exact, case-sensitive equals in getBadgeDrawableRes, so a name such as
	 * hard-working or Hardworking finds no image.
	 */
	private static String BADGE_PLANNER = "Planner";
	private static String BADGE_PROGRESSER = "Progresser";
	private static String BADGE_REGULAR = "Regular";
	private static String BADGE_SOCIABLE = "Sociable";
	private static String BADGE_FINISHER = "Finisher";
	private static String BADGE_ENGAGING = "Engaging";
	private static String BADGE_HISTORIAN = "Historian";
	private static String BADGE_GREATBOSS = "GreatBoss";
	private static String BADGE_HARDWORKING = "Hard-working";
	private static String BADGE_TAGGER = "Tagger";

	/**
	 * 获取团队填报--团队设置--是否可见权限的字符串资源
	 */
	public static int getFormVisibleLabelRes(int currentVisible) {
		// Code 3 selects the manager label; 2 and every other value, such as 0 or 1, get the all
		// label.
		if (2 == currentVisible) {
			return R.string.team_setting_formVisible_all;
		} else if (3 == currentVisible) {
			return R.string.team_setting_formVisible_manager;
		}
		return R.string.team_setting_formVisible_all;
	}

	/**
	 * Counts lines by letting breakText report how many characters fit in width from the current
	 * offset, then advancing by that many. Example: 25 characters with 10 per line give offsets
	 * 10, 20, 25, so 3 lines; an empty string gives 0.
	 */
	private static int countWrappedLines(Paint paint, String inStr, int width) {
		int lines = 0;
		int counters = 0;
		while (counters < inStr.length()) {
			counters += paint.breakText(inStr.substring(counters), true, width,
					null);
			lines++;
		}
		return lines;
	}

	/**
	 * Returns -1 for a null or unknown name; equals is called on the constant, so null never
	 * throws. The first six badges use status to pick the on or normal image, and the last five
	 * ignore it.
	 */
	public static int getBadgeDrawableRes(String name, boolean status) {
		int drawableRes = -1;
		if (BADGE_ACTIVE.equals(name)) {
			drawableRes = status ? R.drawable.badge_active_on
					: R.drawable.badge_active_normal;
		} else if (BADGE_PLANNER.equals(name)) {
			drawableRes = status ? R.drawable.badge_planner_on
					: R.drawable.badge_planner_normal;
		} else if (BADGE_PROGRESSER.equals(name)) {
			drawableRes = status ? R.drawable.badge_progresser_on
					: R.drawable.badge_progresser_normal;
		} else if (BADGE_REGULAR.equals(name)) {
			drawableRes = status ? R.drawable.badge_regular_on
					: R.drawable.badge_regular_normal;
		} else if (BADGE_SOCIABLE.equals(name)) {
			drawableRes = status ? R.drawable.badge_sociable_on
					: R.drawable.badge_sociable_normal;
		} else if (BADGE_FINISHER.equals(name)) {
			drawableRes = status ? R.drawable.badge_finisher_on
					: R.drawable.badge_finisher_normal;
		} else if (BADGE_ENGAGING.equals(name)) {
			drawableRes = R.drawable.badge_engaging_on;// 无差别
		} else if (BADGE_HISTORIAN.equals(name)) {
			drawableRes = R.drawable.badge_historian_on;// 无差别
		} else if (BADGE_GREATBOSS.equals(name)) {
			drawableRes = R.drawable.badge_greatboss_on;// 无差别
		} else if (BADGE_HARDWORKING.equals(name)) {
			drawableRes = R.drawable.badge_hardworking_on;//无差别
		} else if (BADGE_TAGGER.equals(name)) {
			drawableRes = R.drawable.badge_tagger_on;//无差别
		}
		return drawableRes;
	}

	/**
	 * Read through getBaseUrl and replaced by setBaseUrl; the field is also public, so either path
	 * changes what later readers get.
	 */
	public static String BASE_URL = "https://www.service.example/weekreport";

	public static String getBaseUrl() {
		return BASE_URL;
	}

	/**
	 * Sets the height to the sum of the rows' natural heights plus the dividers between them.
	 * Example: 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124. Without an adapter the
	 * layout is left alone; the view must already have layout params.
	 */
	public static void fitListViewHeight(ListView listView) {
		int totalHeight = 0;
		ListAdapter adpt = listView.getAdapter();
		if (adpt != null) {
			for (int i = 0; i < adpt.getCount(); i++) {
				View listItem = adpt.getView(i, null, listView);
				// measure(0, 0) passes an unspecified spec of size 0, so each row reports the
				// height it wants with no limit.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
		
			
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adpt.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 设置ListView实际高度（支持ScrollView中使用）
	 */
	public static void fitListViewHeightWithLines(ListView listView, Context ct) {
		// Estimates height from text instead of measured rows: each row's revName text is wrapped
		// with a Paint at the configured font size and a fixed dimension width, and the line count
		// drives the row height. Each row view must be a LinearLayout holding a TextView with id
		// revName.
		int totalHeight = 0;
		ListAdapter adpt = listView.getAdapter();
		if (adpt != null) {
			final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextAlign(Paint.Align.LEFT);
			int count = adpt.getCount();
			for (int i = 0; i < count; i++) {
				LinearLayout listItem = (LinearLayout) adpt.getView(i, null,
						listView);
				TextView desc = (TextView) listItem
						.findViewById(R.id.revName);
				desc.measure(0, 0);
				int width = ct.getResources()
						.getDimensionPixelSize(R.dimen.weeklyreview_list_item_lineWidth);
				int fontSize = ct.getResources().getDimensionPixelSize(R.dimen.weekly_item_revName_text_size);
				textPaint.setTextSize(fontSize);
				int lines = countWrappedLines(textPaint, desc.getText().toString(), width);
				
				  float LineMarginTop = ct.getResources().getDimension(R.dimen.weeklyreview_list_item_linePadding);
				  float LineMarginTopOnelineSpace = ct.getResources().getDimension(R.dimen.weeklyreview_list_item_singleLine_account);
				  float LineMarginTopManylinesSpace = ct.getResources().getDimension(R.dimen.weeklyreview_list_item_multyLine_account);
				float itemHeight = fontSize + LineMarginTop;
				// One line adds the single-line extra and more lines add the multi-line extra,
				// then the sum is multiplied by the line count. Example: font 30, padding 6,
				// multi-line extra 8 and 2 lines give (30 + 6 + 8) × 2 = 88. The compound += below
				// turns each row's float sum into an int, dropping its fraction.
				itemHeight =(lines==1?(itemHeight + LineMarginTopOnelineSpace):(itemHeight + LineMarginTopManylinesSpace))* lines ;
				// ----- 注意，再加上revNameLay的marginTop固定偏移值
				totalHeight += itemHeight +ct.getResources().getDimensionPixelSize(R.dimen.weeklyreview_list_item_revNameLay_marginTop_space);
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Each row also gets a time area: the createTime text size plus twice its top/bottom
			// margin, added once per row.
			int timeHeight = ct.getResources().getDimensionPixelSize(R.dimen.weekly_item_createTime_text_size)+2*ct.getResources().getDimensionPixelSize(R.dimen.weeklyreview_list_item_createTimeLay_marginTopBottom_space);
			// Dividers are counted once per row here, count rather than count − 1 as in
			// fitListViewHeight.
			int actualHeight = totalHeight+(listView.getDividerHeight() * (count));
			params.height = (actualHeight + timeHeight*count);
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Gives the same height as fitListViewHeight; the stored count is used only in the divider
	 * term.
	 */
	public static void fitListViewHeightSimple(ListView listView) {
		int totalHeight = 0;
		ListAdapter adpt = listView.getAdapter();
		if (adpt != null) {
			int count = adpt.getCount();
			for (int i = 0; i < adpt.getCount(); i++) {
				View listItem = adpt.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (count-1));
			listView.setLayoutParams(params);
		}
	}
	
	public static void setBaseUrl(String baseUrl) {
		BASE_URL = baseUrl;
	}

	/**
	 * Types 1 to 5 count as "my form" messages; isTeamFormType covers 6 to 12, so the two sets
	 * never overlap. A null type throws NullPointerException when it is unboxed.
	 */
	public static boolean isMyFormType(Integer type) {
		// 是否是我的填报
		return 1 == type || 2 == type || 3 == type || 4 == type || 5 == type ? true
				: false;
	}

	public static boolean isTeamFormType(Integer type) {
		// 是否是团队填报
		return 6 == type || 7 == type || 8 == type || 9 == type || 10 == type
				|| 11 == type || 12 == type;
	}

	/**
	 * 获取头像大小
	 */
	public static int getAvatarSize() {
		// Densities of exactly 2.0, 3.0 and 1.5 give 20, 50 and 15; any other density gives 15 ×
		// density truncated, e.g. 1.0 → 15, 4.0 → 60, 2.625 → 39. Before a DisplayHelper is
		// constructed density is 0, so the result is 0.
		int res = 0;
		if (DisplayHelper.getDensity() == 2.0) {
			res = 20;
		} else if (DisplayHelper.getDensity() == 3.0) {
			res = 50;
		} else if (DisplayHelper.getDensity() == 1.5) {
			res = 15;
		} else {
			res = (int) (15 * DisplayHelper.getDensity());
		}
		return res;
	}

	/**
	 * 奖励表情(大)
	 */
	public static int getMonsterLargeDrawableRes(int award) {
		// Awards 0 to 3 pick grey, green, yellow or red; any other value, negatives included,
		// falls back to grey like 0.
		int v = 0;
		switch (award) {
		case 0:
			v = (R.drawable.icon_mark_monster_grey_l);
			break;
		case 1:
			v = (R.drawable.icon_mark_monster_green_l);
			break;
		case 2:
			v = (R.drawable.icon_mark_monster_yellow_l);
			break;
		case 3:
			v = (R.drawable.icon_mark_monster_red_l);
			break;
		default:
			v = (R.drawable.icon_mark_monster_grey_l);
			break;
		}
		return v;
	}

	/**
	 * 奖励表情(小)
	 */
	public static int getMonsterSmallDrawableRes(int award) {
		// Same award mapping as getMonsterLargeDrawableRes, using the small images.
		int v = 0;
		switch (award) {
		case 0:
			v = (R.drawable.icon_mark_monster_grey_small);
			break;
		case 1:
			v = (R.drawable.icon_mark_monster_green_small);
			break;
		case 2:
			v = (R.drawable.icon_mark_monster_yellow_small);
			break;
		case 3:
			v = (R.drawable.icon_mark_monster_red_small);
			break;
		default:
			v = (R.drawable.icon_mark_monster_grey_small);
			break;
		}
		return v;
	}

	/**
	 * 奖励表情
	 */
	public static int getMonsterDrawableRes(int award) {
		int v = 0;
		switch (award) {
		case 0:
			v = (R.drawable.icon_mark_monster_grey);
			break;
		case 1:
			v = (R.drawable.icon_mark_monster_green);
			break;
		case 2:
			v = (R.drawable.icon_mark_monster_yellow);
			break;
		case 3:
			v = (R.drawable.icon_mark_monster_red);
			break;
		default:
			v = (R.drawable.icon_mark_monster_grey);
			break;
		}
		return v;
	}

	/**
	 * The form keys below are what getFormNameColorRes and getFormNameStringRes compare against,
	 * so reassigning one changes which name those methods recognize.
	 */
	public static String STATUS_SUCCESS = "success";// 请求成功的标识
	public static String FORM_PROGRESS_KEY = "progress";// 完成的 key
	public static String FORM_PLANS_ON_HOLD = "plansOnHold";// 延期中的 key
	public static String FORM_THIS_PLAN = "plans";// 本周计划的 key
	public static String FORM_NEXT_WEEK_PLANS = "nextWeekPlans";// 下周计划的 key
	public static String FORM_PROBLEMS = "problems";// 问题与备注key
	

    /**
     * Holds the same text as FORM_MY but is a separate field, so reassigning one leaves the other
     * unchanged.
     */
    public static String FORM_MYFORM_KEY="myform";
    
    // 未匹配时默认返回延期中的颜色
    public static int getFormNameColorRes(String name) {
		// Null-safe because each equals is called on the key; the explicit plansOnHold branch
		// yields the same color as the default.
		int colorRes = R.color.myform_formNameDescribe_delay;
		if (AppConstants.FORM_PROGRESS_KEY.equals(name)) {
			colorRes = R.color.myform_formNameDescribe_progress;
		} else if (AppConstants.FORM_PLANS_ON_HOLD.equals(name)) {
			colorRes = R.color.myform_formNameDescribe_delay;
		} else if (AppConstants.FORM_THIS_PLAN.equals(name)) {
			colorRes = R.color.myform_formNameDescribe_thisPlan;
		} else if (AppConstants.FORM_PROBLEMS.equals(name)) {
			colorRes = R.color.myform_formNameDescribe_problem;
		} else if (AppConstants.FORM_NEXT_WEEK_PLANS.equals(name)) {
			colorRes = R.color.myform_formNameDescribe_nextPlan;
		}
		return colorRes;
	}
	// 未匹配时默认返回延期中的文字
	public static int getFormNameStringRes(String name) {
		// Mirrors getFormNameColorRes branch for branch, so a new form key has to be added to both
		// to keep text and color in step.
		int stringRes = R.string.myform_formNameDescribe_delay;
		if (AppConstants.FORM_PROGRESS_KEY.equals(name)) {
			stringRes = R.string.myform_formNameDescribe_progress;
		} else if (AppConstants.FORM_PLANS_ON_HOLD.equals(name)) {
			stringRes = R.string.myform_formNameDescribe_delay;
		} else if (AppConstants.FORM_THIS_PLAN.equals(name)) {
			stringRes = R.string.myform_formNameDescribe_thisPlan;
		} else if (AppConstants.FORM_PROBLEMS.equals(name)) {
			stringRes = R.string.myform_formNameDescribe_problem;
		} else if (AppConstants.FORM_NEXT_WEEK_PLANS.equals(name)) {
			stringRes = R.string.myform_formNameDescribe_nextPlan;
		}
		return stringRes;
	}
	
	/**
	 * Null until assigned elsewhere; ChatMessageReceiver calls getIMUserId and the main-team
	 * setters on it, so it must be set before IM messages are handled.
	 */
	public static User currentUser;// 当前用户对象
	public static int currentTab = 0;// 当前底部TAB
	public static int currentSubTab = 0;// 当前二级TAB
	public static String currentName;
	// 填报页“希望”弹窗的标题和页面地址（相对 BASE_URL）
	public static String HOPE_URLTITLE = "如何提出希望";
	public static String HOPE_URL = "/static/html/hope.htm";
}
