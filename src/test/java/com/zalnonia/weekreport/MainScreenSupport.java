package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.bean.common.CloneMember;
import com.zalnonia.weekreport.android.bean.common.FormList;
import com.zalnonia.weekreport.android.bean.notification.SystemConversation;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.menu.MenuListItem;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Steps of the main-screen and report tests: a clean start, the drawer rows, the report rows. */
final class MainScreenSupport {

	private MainScreenSupport() {
	}

	/** Forgets what an earlier test left in the app's statics (menu cache, form and clone targets, IM login). */
	static void resetStatics() {
		new NavigationDrawerFragment().clearMenuInfo();
		NavigationDrawerFragment.mCurrentSelectedPosition = 0;
		FormList.formMap.clear();
		CloneMember.map.clear();
		MainActivity.currentTab = 0;
		AppConstants.imLoggedIn = false;
		SystemConversation.instance = null;
	}

	/** Opens the main screen as login does (no extras) and waits for the menu and the report. */
	static MainActivity openMain() throws Exception {
		MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		waitUntil(() -> NavigationDrawerFragment.getInfoResult() != null && formList(main) != null
				&& formList(main).getExpandableListAdapter() != null);
		return main;
	}

	static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static ExpandableListView formList(MainActivity main) {
		View view = content(main) == null ? null : content(main).getView();
		return view == null ? null : (ExpandableListView) view.findViewById(R.id.formListView);
	}

	static ListView drawer(MainActivity main) {
		return (ListView) main.findViewById(R.id.listViewMenu);
	}

	static List<String> drawerTitles(MainActivity main) {
		List<String> titles = new ArrayList<String>();
		ListView list = drawer(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null) {
				titles.add(((MenuListItem) item).getTitle());
			}
		}
		return titles;
	}

	/** Taps the drawer row with that title. */
	static void tapDrawer(MainActivity main, String title) {
		ListView list = drawer(main);
		int pos = drawerTitles(main).indexOf(title);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown item rows: the row views whose item name starts with the text. */
	static View itemRow(MainActivity main, String name) {
		ExpandableListView list = formList(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			View top = row.findViewById(R.id.topLay);
			EditText text = (EditText) row.findViewById(R.id.formItemName);
			if (text != null && top.getVisibility() == View.VISIBLE && text.getText().toString().startsWith(name)) {
				return row;
			}
		}
		return null;
	}

	/** The item names shown under the form with that header, in order. */
	static List<String> itemsOf(MainActivity main, String formName) {
		List<String> names = new ArrayList<String>();
		ExpandableListView list = formList(main);
		boolean inForm = false;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView header = (TextView) row.findViewById(R.id.formNameDescribe);
			if (header != null) {
				inForm = ((TextView) row.findViewById(R.id.formName)).getText().toString().equals(formName);
			} else if (inForm && row.findViewById(R.id.topLay) != null
					&& row.findViewById(R.id.topLay).getVisibility() == View.VISIBLE) {
				names.add(((EditText) row.findViewById(R.id.formItemName)).getText().toString());
			}
		}
		return names;
	}

	/** The add-item inputs shown (one per form when items may be added). */
	static List<EditText> addInputs(MainActivity main) {
		List<EditText> inputs = new ArrayList<EditText>();
		ExpandableListView list = formList(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			View include = list.getChildAt(i).findViewById(R.id.addItemInclude);
			if (include != null && include.getVisibility() == View.VISIBLE) {
				inputs.add((EditText) include.findViewById(R.id.addItem));
			}
		}
		return inputs;
	}

	/** The level text and the badge drawables of the reward row under root. */
	static List<Object> levelAndBadges(View root) {
		List<Object> out = new ArrayList<Object>();
		out.add(((TextView) root.findViewById(R.id.user_scorelevel)).getText().toString());
		ViewGroup badges = (ViewGroup) root.findViewById(R.id.rewardLay);
		for (int i = 0; i < badges.getChildCount(); i++) {
			out.add(shadowOf(((ImageView) badges.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		return out;
	}

	/** The first view under root whose text is exactly the given one. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
