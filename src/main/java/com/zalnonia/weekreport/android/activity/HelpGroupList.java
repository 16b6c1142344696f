/*
 * Fixed, ordered list of help entries. It starts with the team group and its create, invite and
 * setting topics. Then come the write-report group with work and plan, and the look-report group
 * with team, member, before, review, assign and like.
 */
package com.zalnonia.weekreport.android.activity;

import java.util.ArrayList;

/**
 * 帮助列表分组项
 */
final class HelpGroupList extends ArrayList<HelpListActivity.HelpItem> {
    /**
     * The add order fixes each entry's index, 14 entries in all; inserting one shifts every later
     * index.
     */
    HelpGroupList() {
        this.add(HelpListActivity.HelpItem.GROUP_TEAM);
        this.add(HelpListActivity.HelpItem.GROUP_TEAM_CREATE);
        this.add(HelpListActivity.HelpItem.GROUP_TEAM_INVITE);
        this.add(HelpListActivity.HelpItem.GROUP_TEAM_SETTING);
        this.add(HelpListActivity.HelpItem.GROUP_WRITE_REPORT);
        this.add(HelpListActivity.HelpItem.GROUP_WRITE_REPORT_WORK);
        this.add(HelpListActivity.HelpItem.GROUP_WRITE_REPORT_PLAN);
        this.add(HelpListActivity.HelpItem.GROUP_LOOK_REPORT);
        this.add(HelpListActivity.HelpItem.GROUP_LOOK_REPORT_TEAM);
        this.add(HelpListActivity.HelpItem.GROUP_LOOK_REPORT_MEMBER);
        this.add(HelpListActivity.HelpItem.GROUP_LOOK_REPORT_BEFORE);
        this.add(HelpListActivity.HelpItem.GROUP_LOOK_REPORT_REVIEW);
        this.add(HelpListActivity.HelpItem.GROUP_LOOK_REPORT_ASSIGN);
        this.add(HelpListActivity.HelpItem.GROUP_LOOK_REPORT_LIKE);
    }
}
