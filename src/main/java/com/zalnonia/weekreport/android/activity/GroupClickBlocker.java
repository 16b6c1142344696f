package com.zalnonia.weekreport.android.activity;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * This listener keeps no state and consumes every group click, so the groups never expand or
 * collapse on tap.
 */
final class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {
    /**
     * Consumes every group click so the groups are not expanded or collapsed.
     *
     * @param parent      {@link android.widget.ExpandableListView}
     * @param view        {@link android.view.View}
     * @param groupPosition The group position that was clicked.
     * @param id          The row id of the group that was clicked
     * @return always true, the click is consumed
     */
    @Override
    public final boolean onGroupClick(final ExpandableListView parent,
                                      final View view,
                                      final int groupPosition, final long id) {
        // disable expand collapse action
        return true;
    }

    /**
     * The argument is ignored.
     */
    GroupClickBlocker(PersonFormActivity personFormActivity) {
    }


}
