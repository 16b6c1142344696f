/*
 * Shows the app's navigation drawer: a searchable list of menu entries built from a server
 * response, and the drawer toggle that opens and closes it. onResume calls loadMenu, which sends a
 * GET request tagged "leftmenu_tag" unless a menu is already cached. returnReponse parses the JSON
 * with Gson, and loadMenuCompleted stores the result in the static menuInfo and calls buildMenu.
 * buildMenu flattens it into menuListItems, which the MenuListAdapter displays. Clicks go through
 * selectItem to the host activity's NavigationDrawerCallbacks, which receives list positions. The
 * host must call setUp after the view exists, because the drawer layout and mDrawerToggle are only
 * assigned there.
 */
package com.zalnonia.weekreport.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ApiInfoAction;
import com.zalnonia.weekreport.android.bean.ApiInfoReport;
import com.zalnonia.weekreport.android.bean.ApiInfoResult;
import com.zalnonia.weekreport.android.bean.ApiInfoTag;
import com.zalnonia.weekreport.android.bean.ApiInfoTeam;
import com.zalnonia.weekreport.android.bean.ApiInfoTeamMember;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.menu.MenuListAdapter;
import com.zalnonia.weekreport.android.menu.MenuListItem;
import com.zalnonia.weekreport.android.menu.MenuListItemObject;
import com.zalnonia.weekreport.android.menu.MenuListItemSection;
import com.zalnonia.weekreport.android.menu.MenuListItemTeamMember;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment implements
		ICallBackService {
	/**
	 * Bundle key under which onSaveInstanceState stores the selected position; onCreate reads it
	 * back.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Preference key; setUp opens the drawer automatically while this stays false and no saved
	 * state exists, and onDrawerOpened sets it true the first time.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	/**
	 * Tags passed to the section header items that buildMenu creates.
	 */
	public static final String TAG_MENU_SECTION_REPORTS = "menu.section.reports";
	public static final String TAG_MENU_SECTION_TEAMS = "menu.section.teams";
	public static final String TAG_MENU_SECTION_TAGS = "menu.section.tags";
	public static final String TAG_MENU_SECTION_ACTIONS = "menu.section.actions";
	public static final String TAG_MENU_SECTION_COMPANY = "menu.section.company";

	/**
	 * Ids of the fixed action entries that buildMenu appends after the server actions; each
	 * constant is passed both as id and as the last constructor argument.
	 */
	public static final String TAG_MENU_ITEM_ACTION_INVITE = "menu.item.action.invite";
	public static final String TAG_MENU_ITEM_ACTION_SETTING = "menu.item.action.setting";
	public static final String TAG_MENU_ITEM_ACTION_SETTING_TEAM = "menu.item.action.teamSetting";
	public static final String TAG_MENU_ITEM_ACTION_ABOUT = "menu.item.action.about";
	public static final String TAG_MENU_ITEM_ACTION_HELP = "menu.item.action.help";
	public static final String TAG_MENU_ITEM_ACTION_FEEDBACK = "menu.item.action.feedback";
	public static final String TAG_MENU_ITEM_ACTION_LOGOUT = "menu.item.action.logout";
	/**
	 * Assigned the newest instance in onCreateView, so the static refreshMenu sends its response
	 * to the latest fragment whose view was created.
	 */
	public static ICallBackService callBackService;
	/**
	 * Static, so a loaded menu outlives fragment recreation; loadMenu requests only while this is
	 * null, and clearMenuInfo resets it.
	 */
	private static ApiInfoResult menuInfo;
	private View mFragmentContainerView;
	private DrawerLayout mDrawerLayout;
	/**
	 * Created only in setUp; onConfigurationChanged and onOptionsItemSelected use it without a
	 * null check.
	 */
	ActionBarDrawerToggle mDrawerToggle;
	/**
	 * List position of the report whose id equals the user's main team id, recorded by buildMenu;
	 * setMyReportMainTeamSelected returns to it.
	 */
	public int myReportForMainteamIndex;
	private ProgressBar progressBar;
	private ListView mDrawerListView;
	private SearchView searchView;
	MenuListAdapter menuListAdapter;
	/**
	 * The same list instance is handed to the adapter in onCreateView, and buildMenu refills it in
	 * place.
	 */
	private ArrayList<MenuListItem> menuListItems = new ArrayList<MenuListItem>();
	boolean mUserLearnedDrawer;
	/**
	 * True when onCreate got saved state; it stops setUp from opening the drawer automatically.
	 */
	private boolean mFromSavedInstanceState;
	/**
	 * Static, so every instance shares it and it survives recreation; buildMenu, selectItem,
	 * setCurrentSelectedPosition and onCreate all write it.
	 */
	public static int mCurrentSelectedPosition = 0;
	/**
	 * Host activity, cast in onAttach and cleared in onDetach; every call through it checks for
	 * null first.
	 */
	NavigationDrawerCallbacks mCallbacks;

	/**
	 * Rebuilds the flat list in this order: reports section and reports; teams section, an
	 * EveryOne entry, then each team followed by its members; tags section and tags; actions
	 * section, server actions, then the fixed actions. Positions in this list are what selectItem,
	 * the callbacks and setCurrentSelectedPosition work with. While menuInfo is null the list is
	 * left empty.
	 */
	private void buildMenu() {
		// Cleared first so repeated calls do not duplicate entries.
		menuListItems.clear();
		if (menuInfo != null) {
			// 构建的顺序： 报表（分组标题），团队成员对象，标签， 操作（分组标题），其他操作
			// 1.set报表分栏项、报表对象
			ArrayList<ApiInfoReport> reports = menuInfo.getReports();
			// The section object is always created, but it is added only when at least one report
			// exists.
			MenuListItemSection menuReportSection = new MenuListItemSection(
					getString(R.string.menu_section_reports),
					TAG_MENU_SECTION_REPORTS, true);
			if (reports != null && reports.size() > 0) {
				// 为每个report加上组织名前缀
				String prefix = "";
				// With a logged-in user every report name is shown as "userName@name"; without one
				// the prefix stays empty.
				if (AppConstants.currentUser != null) {
					prefix = AppConstants.currentUser.getUserName() + "@";
				}

				menuReportSection.setVisible(true);
				menuListItems.add(menuReportSection);
				// 添加报表对象到左菜单中。
				int i = 1;
				for (ApiInfoReport report : reports) {
					// If several reports match, the last match wins, because each one overwrites
					// both fields.
					if (AppConstants.currentUser != null
							&& AppConstants.currentUser.getMainTeamId().equals(
									report.getId())) {
						mCurrentSelectedPosition = i;
						myReportForMainteamIndex = i;
					}

					MenuListItemObject menuReported = new MenuListItemObject(
							MenuListItemObject.MenuItemType.Report,
							report.getId(), prefix + report.getName(),
							report.getPicurl(), report.getUrl());
					menuReported.setShowBell(false);
					menuListItems.add(menuReported);
					i++;
				}
			}

			// 3.team 并set团队分栏项
			// 3.1 set team item
			ArrayList<ApiInfoTeam> teams = menuInfo.getTeams();
			if (teams != null && teams.size() > 0) {
				MenuListItemSection menuTeamSection = new MenuListItemSection(
						getString(R.string.menu_section_teams),
						TAG_MENU_SECTION_TEAMS);
				menuListItems.add(menuTeamSection);
				
				// 团队分组开头加入everyone这个item
				MenuListItemObject everyOne = new MenuListItemObject(
						MenuListItemObject.MenuItemType.EveryOne,
						AppConstants.currentUser.getCompanyNo(),
						getString(R.string.menu_section_everyone), null, null);
				// The size before the add is the index EveryOne will take. For example, header,
				// two reports and the teams header give size 4, so EveryOne sits at 4. When
				// isSeeYouForm is false, this replaces any report selection made above.
				if (!AppConstants.currentUser.isSeeYouForm()) {
					mCurrentSelectedPosition = menuListItems.size();
				}
				menuListItems.add(everyOne);
				
				for (ApiInfoTeam team : teams) {
					System.out.println("team role" + team.getRole());
					MenuListItemObject menuTeam = new MenuListItemObject(
							MenuListItemObject.MenuItemType.Team,
							team.getId(), team.getName(), team.getPicurl(),
							team.getUrl());
					menuListItems.add(menuTeam);
					// 3.2 set团队成员对象
					ArrayList<ApiInfoTeamMember> members = team.getMembers();
					// Each member records its team's id, tying the member row to the team row
					// above it.
					if (members != null && members.size() > 0) {
						for (ApiInfoTeamMember member : members) {
							MenuListItemTeamMember menuTeamMember = new MenuListItemTeamMember(
									member.getId(), member.getName(),
									member.getPicurl(), member.getUrl(),
									menuTeam.getId());
							menuListItems.add(menuTeamMember);
						}
					}
				}
			}
			// 4.并set tag分栏项。标签对象
			ArrayList<ApiInfoTag> tags = menuInfo.getTags();
			if (tags != null && tags.size() > 0) {
				MenuListItemSection menuTagSection = new MenuListItemSection(
						getString(R.string.menu_section_tags),
						TAG_MENU_SECTION_TAGS);
				menuListItems.add(menuTagSection);
				for (ApiInfoTag tag : tags) {
					MenuListItemObject menuTag = new MenuListItemObject(
							MenuListItemObject.MenuItemType.Tag, tag.getId(),
							tag.getName(), tag.getPicurl(), tag.getUrl());
					menuListItems.add(menuTag);
				}
			}

			// 5.actions...
			MenuListItemSection menuActionSection = new MenuListItemSection(
					getString(R.string.menu_section_actions),
					TAG_MENU_SECTION_ACTIONS);
			menuListItems.add(menuActionSection);
			ArrayList<ApiInfoAction> actions = menuInfo.getActions();
			if (actions != null && actions.size() > 0) {
				for (ApiInfoAction action : actions) {
					MenuListItemObject menuAction = new MenuListItemObject(
							MenuListItemObject.MenuItemType.Action,
							action.getId(), action.getName(),
							action.getPicurl(), action.getUrl());
					menuListItems.add(menuAction);
				}
			}
			// 加载其他操作
			menuListItems.add(new MenuListItemObject(
					MenuListItemObject.MenuItemType.Action,
					NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_INVITE,
					getString(R.string.menu_item_action_invite), null, null,
					NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_INVITE));
			menuListItems
					.add(new MenuListItemObject(
							MenuListItemObject.MenuItemType.Action,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_SETTING,
							getString(R.string.menu_item_action_setting_person),
							null, null,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_SETTING));
			menuListItems
					.add(new MenuListItemObject(
							MenuListItemObject.MenuItemType.Action,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_SETTING_TEAM,
							getString(R.string.menu_item_action_setting_team),
							null, null,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_SETTING_TEAM));
			menuListItems
					.add(new MenuListItemObject(
							MenuListItemObject.MenuItemType.Action,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_ABOUT,
							getString(R.string.menu_item_action_about), null,
							null,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_ABOUT));
			menuListItems
					.add(new MenuListItemObject(
							MenuListItemObject.MenuItemType.Action,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_FEEDBACK,
							getString(R.string.menu_item_action_feedback),
							null, null,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_FEEDBACK));
			menuListItems
					.add(new MenuListItemObject(
							MenuListItemObject.MenuItemType.Action,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_LOGOUT,
							getString(R.string.menu_item_action_logout), null,
							null,
							NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_LOGOUT));
			// The adapter is notified first and then given the complete list through setAllItems.
			menuListAdapter.notifyDataSetChanged();
			menuListAdapter.setAllItems(menuListItems);
		}
	}



	/**
	 * Requires the host to be an ActionBarActivity; otherwise the cast throws.
	 */
	private ActionBar getActionBar() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * 得到菜单的信息加载结果需要依赖该方法来实现。
	 */
	public static ApiInfoResult getInfoResult() {
		return menuInfo;
	}

	/**
	 * Static linear search of the cached teams by string id; returns the first match, or null when
	 * nothing is loaded or no id matches.
	 */
	public static ApiInfoTeam getTeamById(String id) {
		if (menuInfo == null) {
			return null;
		}
		ArrayList<ApiInfoTeam> teams = menuInfo.getTeams();
		if (teams != null && teams.size() > 0) {
			for (ApiInfoTeam team : teams) {
				if (team.getId().equals(id)) {
					return team;
				}
			}
		}
		return null;
	}

	/**
	 * 隐藏键盘
	 */
	final void hideKeyboard() {
		// searchView exists only after onCreateView, so earlier calls do nothing.
		if (searchView != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
	}

	/**
	 * 菜单加载完成后处理。
	 */
	private void loadMenuCompleted(final ApiInfoResult menuResult) {
		// Hides the spinner that loadMenu showed.
		progressBar.setVisibility(View.GONE);
		// A null result becomes an empty ApiInfoResult, so menuInfo is non-null afterwards and
		// loadMenu will not request again.
		menuInfo = menuResult != null ? menuResult : new ApiInfoResult();
		buildMenu();
		// Checks the row that buildMenu chose as the default selection.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

		if (mCallbacks != null) {
			mCallbacks.onMenuLoaded();
		}
	}

	/**
	 * Sends the same tagged request as getMenus, but answers go to callBackService; it does
	 * nothing before any view is created and does not show the spinner.
	 */
	public static void refreshMenu() {
		if (callBackService != null) {
			HttpServiceRequest request = HttpServiceRequest
					.createGetHttpRequest("/rest/login/getYourForms",
							callBackService);
			request.setTag("leftmenu_tag");
			HttpServiceManager.getInstance().startService(request);
		}
	}

	/**
	 * 根据用户的操作进行选中访问。
	 */
	final void selectItem(int position) {
		// 处理可以到达的位置。
		if(position>= menuListAdapter.getCount()){
			return;
		}
		MenuListItem tmpItem = menuListAdapter.getItem(position);
		// Section headers cannot be selected; only other items update the selection and notify the
		// host.
		if (tmpItem != null && !(tmpItem instanceof MenuListItemSection)) {
			mCurrentSelectedPosition = position;
			if (mDrawerListView != null) {
				menuListAdapter.notifyDataSetChanged();
				mDrawerListView.setItemChecked(position, true);
				// Action entries are checked but not scrolled to; every other kind is also
				// scrolled into view.
				if (((MenuListItemObject) tmpItem).getItemType() != MenuListItemObject.MenuItemType.Action) {
					mDrawerListView.setSelection(position);
				}
			}
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
			}
			if (mCallbacks != null) {
				// The host gets the raw list position and can resolve it with getItem.
				mCallbacks.onNavigationDrawerItemSelected(position);
			}
		}
	}

	/**
	 * Called while the drawer is open, to show the app name as the action bar title in standard
	 * navigation mode.
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	/**
	 * Empties the list, then reapplies the current search text through the adapter filter.
	 */
	public void clearItems() {
		menuListItems.clear();
		searchMenu();
	}

	/**
	 * 清楚菜单信息。
	 */
	public void clearMenuInfo() {
		menuInfo = null;
	}

	/**
	 * Closes the drawer if setUp has run, then hides the soft keyboard from whichever view has
	 * focus.
	 */
	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}

		// hide input
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns the adapter's item at a position as reported by list clicks.
	 */
	public MenuListItem getItem(int position) {
		return menuListAdapter.getItem(position);
	}

	/**
	 * The "leftmenu_tag" tag is how returnReponse recognises this response; this instance receives
	 * it.
	 */
	public void getMenus() {
		HttpServiceRequest request = HttpServiceRequest
				.createGetHttpRequest("/rest/login/getYourForms", this);
		request.setTag("leftmenu_tag");
		HttpServiceManager.getInstance().startService(request);
	}

	/**
	 * Overload taking an int id; null when no menu is cached or no team matches.
	 */
	public ApiInfoTeam getTeamById(int teamId) {
		if (menuInfo == null) {
			return null;
		}
		if (menuInfo.getTeams() != null && menuInfo.getTeams().size() > 0) {
			for (ApiInfoTeam team : menuInfo.getTeams()) {
				if (team.getId().equals(teamId)) {
					return team;
				}
			}

		}
		return null;
	}

	/**
	 * False before setUp has supplied a DrawerLayout.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Fetches only when no menu is cached and shows the spinner until loadMenuCompleted;
	 * progressBar is assigned in onCreateView, so this must run after it, as onResume does.
	 */
	public void loadMenu() {
		if (menuInfo == null) {
			progressBar.setVisibility(View.VISIBLE);
			getMenus();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, the fragment's options menu callbacks are not invoked.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host without NavigationDrawerCallbacks fails here at attach time, with a clearer
		// message.
		try {
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Lets the toggle adjust to the new configuration; requires setUp to have created it.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated
		// awareness of the drawer.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			// Restores the shared selection and marks the restore so setUp skips the automatic
			// opening.
			mCurrentSelectedPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If the drawer is open, show the global app actions in the action bar.
		// See
		// also
		// showGlobalContextActionBar, which controls the top-left area of the
		// action
		// bar.
		if (mDrawerLayout != null && isDrawerOpen()) {
			showGlobalContextActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this instance as the static target used by refreshMenu.
		callBackService = this;
		View view = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		// The adapter wraps menuListItems itself, so buildMenu's changes reach it directly.
		menuListAdapter = new MenuListAdapter(view.getContext(), menuListItems);

		// Builds from the cached menuInfo right away, so a recreated fragment shows the menu
		// without a request; buildMenu touches only the adapter, so views not yet looked up are
		// not needed.
		buildMenu();
		progressBar = (ProgressBar) view.findViewById(R.id.progressBarMenu);
		progressBar.setVisibility(View.GONE);
		mDrawerListView = (ListView) view.findViewById(R.id.listViewMenu);
		TextView footer = new TextView(getActivity());
		int height = 8;
		// Converts 8 dp to pixels; at a density of 2.0 the footer is 16 px high.
		height = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, height, getResources()
						.getDisplayMetrics()));
		footer.setHeight(height);
		// The footer adds one row after the adapter's items, which is why selectItem bounds-checks
		// positions.
		mDrawerListView.addFooterView(footer);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});
		// for notification on click event
		menuListAdapter.setOnNotificationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallbacks != null) {
					mCallbacks.onNotificationBellClicked();
				}
			}
		});

		mDrawerListView.setAdapter(menuListAdapter);
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

		searchView = (SearchView) view.findViewById(R.id.searchView);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			public boolean onQueryTextChange(String query) {
				// Blank or whitespace-only text is turned into a null filter constraint.
				query = query.trim().length() == 0 ? null : query;
				menuListAdapter.getFilter().filter(query);
				return true;
			}

			public boolean onQueryTextSubmit(String query) {
				// Same filtering as text change, then hides the keyboard after submit.
				query = query.trim().length() == 0 ? null : query;
				menuListAdapter.getFilter().filter(query);
				hideKeyboard();
				return true;
			}
		});
		// Looks up the SearchView's internal text field and plate by resource name; getIdentifier
		// returns 0 when a name is not found, and the text styling below runs only if the field is
		// found.
		int textViewID = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView searchTextView = (TextView) searchView
				.findViewById(textViewID);
		int searchViewPlate = searchView.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);
		searchView.findViewById(searchViewPlate).setBackgroundResource(
				R.drawable.button_transparent);
		if (searchTextView != null) {
			searchTextView
					.setTextColor(getResources().getColor(R.color.searchview_text));
			searchTextView.setHintTextColor(getResources().getColor(
					R.color.theme_master_color));
			searchTextView.setTextSize(16);
			searchTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels; the negative left margin pulls the text 10 px left.
			layoutParams.setMargins(-10, 5, 2, 2);
			searchTextView.setLayoutParams(layoutParams);
		}
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button first; if it consumes the tap, nothing else runs.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// noinspection SimplifiableIfStatement
		if (item.getItemId() == R.id.action_example) {
			Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT)
					.show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but only requests when no menu is cached.
		loadMenu();

		// hide input
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate to restore the selection.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	// 每次都隐藏软键盘
	@Override
	public void onStart() {
		super.onStart();
		// hide input
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void returnReponse(Dialog waitDialog, String tag, Object response) {
		// The tag set on the request in getMenus and refreshMenu comes back as the tag
		// argument. Responses with other tags are ignored.
		if ("leftmenu_tag".equals(tag)) {
			// Responses are JSON text wrapped in ResultBean; the anonymous TypeToken keeps the
			// generic type so Gson can fill ApiInfoResult.
			Gson gson = new Gson();

			Type type = new TypeToken<ResultBean<ApiInfoResult>>() {
			}.getType();
			ResultBean<ApiInfoResult> resultBean = gson.fromJson(response.toString(),
					type);
			ApiInfoResult menuResult = resultBean.getData();
			// The UI is updated only if the fragment is still attached and its activity is not
			// finishing, because loadMenuCompleted touches views and the host.
			if (isAdded() && !getActivity().isFinishing()) {
				loadMenuCompleted(menuResult);
			}
		}

	}

	/**
	 * 根据文本框的查询值再进行搜索。
	 */
	public void searchMenu() {
		// Reapplies whatever text is currently in the search box.
		searchMenu(this.searchView.getQuery().toString());
	}

	public void searchMenu(String searchStr) {
		menuListAdapter.getFilter().filter(searchStr);
	}

	/*
	 * 根据teamid设定选中位置
	 */
	public void setCurrentSelectedPosition(String teamid) {
		// Finds the first Team or EveryOne entry whose id equals teamid and checks it; if none
		// matches, the selection is left unchanged.
		for (int i = 0; i < menuListItems.size(); i++) {
			MenuListItem item = menuListItems.get(i);
			if (item instanceof MenuListItemObject
					&& (((MenuListItemObject) item).getItemType() == MenuListItemObject.MenuItemType.Team || ((MenuListItemObject) item)
							.getItemType() == MenuListItemObject.MenuItemType.EveryOne)
					&& ((MenuListItemObject) item).getId().equals(teamid)) {
				mCurrentSelectedPosition = i;
				mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
				break;
			}
		}
	}

	/**
	 * 设置菜单图标是否可用。
	 */
	public void setMenuIconEnabled(boolean enabled) {
		if (mDrawerToggle != null) {
			mDrawerToggle.setDrawerIndicatorEnabled(enabled);
		}
	}

	/**
	 * Restores the selection to the main team's report index recorded by buildMenu.
	 */
	public void setMyReportMainTeamSelected() {
		mCurrentSelectedPosition = myReportForMainteamIndex;
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
	}

	/**
	 * Must be called by the host after the fragment's view exists, passing the drawer container's
	 * view id and the DrawerLayout; this wires the shadow, the action bar home button and the
	 * drawer toggle.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// The toggle uses a custom menu icon and the open and close description strings.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
				mDrawerLayout, R.drawable.button_menu_normal,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

				// isAdded guards against drawer events arriving after the fragment is detached.
				if (isAdded()) {
					hideKeyboard();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				if (isAdded()) {
					// Stores the flag the first time the drawer opens, so automatic opening stops
					// for later launches.
					if (!mUserLearnedDrawer) {
						mUserLearnedDrawer = true;
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true)
								.commit();
					}
				}

			}
		};

		// First-time users see the drawer open, unless the fragment is restoring saved state.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Routes drawer open and close events to the toggle.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);

		/**
		 * meaning, that notification bell was clicked.
		 */
		void onNotificationBellClicked();

		/**
		 * Called when menu is loaded
		 */
		void onMenuLoaded();
	}
}
