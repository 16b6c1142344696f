/*
 * Keyboard action handler for the team search field: the Done key hides the keyboard and starts
 * the search.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TeamGuideSearchEditorActionListener implements TextView.OnEditorActionListener {

	private TeamGuideSearchActivity activity;

	TeamGuideSearchEditorActionListener(TeamGuideSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
		boolean ret = false;
		// Only the Done action is handled. Other action ids return false, so the default handling
		// still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.hideSoftKeyboard();
			activity.searchTeam();
			ret = true;
		}
		return ret;
	}

}
