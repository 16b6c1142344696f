/*
 * Shows a list of system notifications filtered by the "unread_type" intent extra, marks the
 * unread ones it shows as read, and offers an edit mode for selecting and deleting entries.
 * onCreate fills the unreadMessages and recentMessages lists from the SystemConversation
 * singleton, copies one of them into notifications, and binds the list to the inner
 * NotificationAdapter, which reads the activity's fields directly. checkedStates maps each list
 * position to a checkbox flag and is rebuilt or extended whenever notifications changes size,
 * because getView reads the flag for every position it binds. onClick handles the header,
 * select-all, delete and footer buttons by updating selectedIds and checkedStates, then calling
 * notifyDataSetChanged to redraw.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.notification.SystemConversation;
import com.zalnonia.weekreport.android.bean.report.Notification;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.ByCategoryFragment;
import com.zalnonia.weekreport.android.fragment.ByTeamFragment;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表显示页面
 *
 */
@NBSInstrumented
public class NotificationActivity extends Activity implements View.OnClickListener {

    // =========================================================================
    // 控件
    // =========================================================================
    /**
     * 标题栏.
     */
    private View headerLayout;
    /**
     * 标题栏_返回按钮.
     */
    private ImageView backButton;
    /**
     * 标题栏_标题.
     */
    private TextView titleText;
    /**
     * 标题栏_按钮.
     */
    private Button rightButton;

    /**
     * Views for the edit-mode header, which replaces headerLayout while inSelectionMode is true.
     */
    private View headerCheckboxLayout;
    private Button cancelButton;
    private Button selectAllButton;
    /**
     * Package-visible because the adapter rewrites the "已选择N项" count each time it binds a row.
     */
    TextView countText;

    /**
     * Delete bar, hidden in onCreate and shown only while in edit mode.
     */
    private View deleteLayout;
    private TextView deleteButton;

    /**
     * 消息列表.
     */
    private ListView noticeListView;
    /**
     * 筛选项(全部\我的动态\团队动态）
     */
    private String unreadType;

    /**
     * 消息适配器.
     */
    private NotificationAdapter adapter;
    /**
     * 显示列表部分的layout.
     */
    private View listViewLayout;
    /**
     * 显示空背景的layout.
     */
    private View emptyView;
    /**
     * ListView底部
     */
    private View footerView;
    /**
     * 查看已读消息
     */
    private TextView moreText;

    // =========================================================================
    // 成员变量
    // =========================================================================
    /**
     * 勾选模式下用于保存选中消息的id.
     */
    List<String> selectedIds = new ArrayList<String>();
    /**
     * Data source for the adapter, which reads it through its activity reference; its positions
     * are the keys of checkedStates.
     */
    List<Notification> notifications;
    /**
     * Replaced in onCreate only when unreadType matches one of the three filters; otherwise both
     * stay empty.
     */
    private List<Notification> unreadMessages = new ArrayList<Notification>();
    private List<Notification> recentMessages = new ArrayList<Notification>();
    /**
     * Read by getView to decide whether row checkboxes are shown.
     */
    private boolean inSelectionMode = false;
    /**
     * True means the next select-all click selects everything; it is reset to true on entering
     * edit mode and flipped after each select-all click.
     */
    private boolean allSelected = true;
    /**
     * Keyed by list position rather than by message id, so any removal shifts the positions and
     * the map must be rebuilt.
     */
    HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    /**
     * 控制显示空背景还是显示列表.
     */
    private void updateViewVisibility() {
        // An empty or null list hides the edit button and the list and shows the empty background
        // instead.
        if (notifications == null || notifications.size() == 0) {
            rightButton.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Drops every flag, then writes false for indices 0..size-1, so no flag is left at or above the
     * current size.
     */
    private void initCheckedStates() {
        checkedStates.clear();
        if (notifications != null && notifications.size() > 0) {
            for (int i = 0; i < notifications.size(); i++) {
                checkedStates.put(i, false);
            }
        }
    }

    public final HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Replaces the map reference, and the adapter then sees the new map because it reads it
     * through getCheckedStates.
     */
    public final void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
    }


    @Override
    public void onClick(View view) {
        // Each clickable view registers this activity as its listener, so the view id chooses the
        // action.
        int id = view.getId();
        switch (id) {
            case R.id.button_title_bar_back: {
                finish();
                break;
            }
            case R.id.title_bar_right: {
                // Resetting allSelected here makes the first select-all click select every row,
                // matching the label set on the next line.
                inSelectionMode = true;
                allSelected = true;
                selectAllButton.setText(R.string.btn_all_selected);
                headerLayout.setVisibility(View.GONE);
                headerCheckboxLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.button_cancel: {
                headerLayout.setVisibility(View.VISIBLE);
                headerCheckboxLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                // Leaving edit mode drops the selection and clears the flag for every current
                // position, so rows show unchecked when edit mode is entered again.
                selectedIds.clear();
                inSelectionMode = false;
                for (int i = 0; i < notifications.size(); i++) {
                    checkedStates.put(i, false);
                }


                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.selectAllBtn:
                // selectedIds is rebuilt from scratch on each click, so toggling repeatedly never
                // adds an id twice.
                selectedIds.clear();

                // Example with 3 rows: the first click puts all 3 ids in selectedIds and sets
                // flags 0..2 to true; allSelected then becomes false, so the next click leaves
                // selectedIds empty and sets all flags to false.
                if (allSelected) {
                    for (int i = 0; i < notifications.size(); i++) {
                        Notification item = notifications.get(i);
                        selectedIds.add(item.getId());
                        checkedStates.put(i, allSelected);
                    }
                    selectAllButton.setText(R.string.btn_all_unselected);
                } else {
                    selectAllButton.setText(R.string.btn_all_selected);
                    for (int i = 0; i < notifications.size(); i++) {
                        checkedStates.put(i, allSelected);
                    }
                }

                // The flag is flipped only after it has been used, so the label and the next
                // action alternate.
                allSelected = !allSelected;
                adapter.notifyDataSetChanged();
                break;

            case R.id.btnDel: {
                List<Notification> removeList = new ArrayList<Notification>();
                // With nothing selected the delete button does nothing.
                if (selectedIds != null && selectedIds.size() > 0) {
                    // Each row's id is compared with every selected id; matching rows are
                    // collected for removal and are also removed from the EM conversation store,
                    // so they are gone from storage as well as from the list.
                    for (Notification item : notifications) {
                        boolean matched = false;
                        for (int i = 0; i < selectedIds.size(); i++) {
                            if (selectedIds.get(i).equals(item.getId())) {
                                matched = true;
                            }
                        }
                        if (matched) {
                            removeList.add(item);
                            SystemConversation.getInstance().getEMConversation().removeMessage(item.getId());
                        }
                    }

                    //从datasource中移除
                    notifications.removeAll(removeList);
                    // Once the rows are removed, their ids are no longer needed.
                    selectedIds.clear();

                    // If every row was deleted the normal header comes back; otherwise the edit
                    // header and delete bar stay up for further deletions.
                    if (notifications.size() == 0) {
                        deleteLayout.setVisibility(View.GONE);
                        headerCheckboxLayout.setVisibility(View.GONE);
                        headerLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteLayout.setVisibility(View.VISIBLE);
                        headerCheckboxLayout.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.GONE);

                    }
                    // Rows after a deleted one have moved up, so the flags are rebuilt; for
                    // example, deleting position 1 of 3 leaves keys 0..1, both false.
                    initCheckedStates();
                    //刷新列表项
                    updateViewVisibility();
                    adapter.notifyDataSetChanged();

                    // selectedIds was just cleared, so this shows a count of 0.
                    countText.setText("已选择" + selectedIds.size() + "项");
                }
                break;
            }
            case R.id.moreText: {
                // The footer appends the recent messages below the rows already shown.
                // checkedStates then gets false entries for the new positions; for example, with 5
                // rows shown and 20 recent messages, keys 5..24 are added. The footer is hidden
                // afterwards, so this happens only once.
                notifications.addAll(recentMessages);
                // Entries are added only when the list has grown past the map.
                if (checkedStates != null && notifications.size() > checkedStates.size()) {
                    int count = checkedStates.size();
                    int moreCount = notifications.size() - checkedStates.size();
                    for (int i = 0; i < moreCount; i++) {
                        checkedStates.put(count + i, false);

                    }
                }
                adapter.notifyDataSetChanged();
                moreText.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.notification_list);
        //注册当前activity
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);

        /** 控件初始化 **/
        //获取筛选项
        unreadType = getIntent().getStringExtra("unread_type");
        //初始化标题栏
        headerLayout = findViewById(R.id.layout_header);
        backButton = (ImageView) findViewById(R.id.button_title_bar_back);
        titleText = (TextView) findViewById(R.id.title_bar_title);
        rightButton = (Button) findViewById(R.id.title_bar_right);
        // Shown at first; updateViewVisibility hides it again if the list turns out to be empty.
        rightButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        //勾选模式header
        headerCheckboxLayout = findViewById(R.id.layout_header_checkbox);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        selectAllButton = (Button) findViewById(R.id.selectAllBtn);
        countText = (TextView) findViewById(R.id.count_textView);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        //删除框
        deleteLayout = findViewById(R.id.deleteView);
        deleteButton = (TextView) findViewById(R.id.btnDel);
        deleteButton.setOnClickListener(this);
        deleteLayout.setVisibility(View.GONE);

        noticeListView = (ListView) findViewById(R.id.noticeListView);
        listViewLayout = findViewById(R.id.listViewLay);
        emptyView = findViewById(R.id.nothingView);
        // The footer is inflated without a parent and is attached as a list footer before
        // setAdapter is called.
        footerView = LayoutInflater.from(this).inflate(R.layout.notification_see_readed, null);
        moreText = (TextView) footerView.findViewById(R.id.moreText);
        moreText.setOnClickListener(this);

        titleText.setText("往期提醒");
        rightButton.setText("编辑");

        /** 消息数据初始化 **/
        notifications = new ArrayList<Notification>();
        //全部消息
        if (AppConstants.FILTER_ALL.equals(unreadType)) {
            // Each filter branch asks for the same message type for both the unread list and the
            // recent list; an unmatched unreadType skips all three branches and leaves both lists
            // empty.
            unreadMessages = SystemConversation.getInstance().getUnreadMessages(SystemConversation.MESSAGE_TYPE_ALL);
            recentMessages = SystemConversation.getInstance().getMessages(SystemConversation.MESSAGE_TYPE_ALL, null, 20);
        }
        //我的动态消息列表
        else if (AppConstants.FORM_MY.equals(unreadType)) {
            unreadMessages = SystemConversation.getInstance().getUnreadMessages(SystemConversation.MESSAGE_TYPE_MY);
            recentMessages = SystemConversation.getInstance().getMessages(SystemConversation.MESSAGE_TYPE_MY, null, 20);
        }
        //团队动态消息列表
        else if (AppConstants.FORM_TEAM.equals(unreadType)) {
            unreadMessages = SystemConversation.getInstance().getUnreadMessages(SystemConversation.MESSAGE_TYPE_TEAM);
            recentMessages = SystemConversation.getInstance().getMessages(SystemConversation.MESSAGE_TYPE_TEAM, null, 20);
        }

        //将列表中展示的未读消息标记为已读
        for (Notification item : unreadMessages) {
            // Every message in the unread list is flagged as read in the EM conversation before it
            // is displayed, so the badge refresh at the end of onCreate sees the new counts.
            SystemConversation.getInstance().getEMConversation().getMessage(item.getId()).setUnread(false);
        }

        // With the "all" filter and no unread messages, the recent messages are shown at once and
        // the footer is hidden; in every other case the unread messages are shown and the footer
        // offers the recent ones.
        if (AppConstants.FILTER_ALL.equals(unreadType) && unreadMessages.size() <= 0) {
            notifications.addAll(recentMessages);
            moreText.setVisibility(View.GONE);
        } else {
            notifications.addAll(unreadMessages);
            moreText.setVisibility(View.VISIBLE);
        }

        // The flags must exist for every position before the adapter binds its first row.
        initCheckedStates();
        updateViewVisibility();

        adapter = new NotificationAdapter(this);
        noticeListView.addFooterView(footerView);
        noticeListView.setAdapter(adapter);

        /** 更新消息状态 **/
        //团队动态
        if (!AppConstants.FORM_MY.equals(unreadType) && AppConstants.FORM_TEAM.equals(unreadType)) {
            ByTeamFragment.initUnreadView();
            ByCategoryFragment.initUnreadView();

        }
        //全部\我的动态
        else {
            MyFormFragment.initUnreadView();
        }
        // Runs after the messages were marked read, so the badges reflect the new unread counts.
        MainActivity.refreshUnreadBadges();
    }

    /**
     * 消息列表适配器.
     */
    final class NotificationAdapter extends BaseAdapter {
        /**
         * context is used by NotificationItemClickListener2 to start CommentsActivity; activity
         * gives the adapter access to the outer lists and flags.
         */
        Context context;

        private LayoutInflater inflater;
        NotificationActivity activity;


        public NotificationAdapter(Context context) {
            super();
            activity = NotificationActivity.this;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            // Reads the activity's live list, so any change to it shows up after
            // notifyDataSetChanged.
            return activity.notifications == null ? 0 : activity.notifications.size();
        }

        @Override
        public final Object getItem(int i) {
            return activity.notifications == null ? null : activity.notifications.get(i);
        }

        @Override
        public final long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup viewgroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // for newly inflated rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.notification_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.createTimeView = (TextView) convertView.findViewById(R.id.createTime);
                holder.userImageView = (MyNetWorkImageView) convertView.findViewById(R.id.userImg);
                holder.contentLayout = convertView.findViewById(R.id.contentLayout);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Notification notification = (Notification) getItem(position);
            holder.titleView.setText(notification.getTitle());

            // A non-empty image id is inserted into the getPic path, prefixed with the base URL
            // and loaded through the shared Volley image loader; an empty or null id falls back to
            // the default portrait resource.
            if (notification.getUserImage() != null && !"".equals(notification.getUserImage())) {
                String url = String.format("/rest/login/getPic?imageId=%s", notification.getUserImage());
                holder.userImageView.setImageUrl(AppConstants.getBaseUrl() + url, VolleySingleton.getInstance().getImageLoader());
                holder.userImageView.setImageResource(R.drawable.user_head_mask_white);
            } else {
                holder.userImageView.setDefaultImageResId(R.drawable.pic_portrait_default);
            }
            holder.contentView.setText(notification.getContent());
            holder.createTimeView.setText(notification.getCreateTimeStr());

            // Checkboxes appear only in edit mode.
            if (inSelectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // The selection count is rewritten on every row bind, so it follows each
            // notifyDataSetChanged.
            countText.setText("已选择" + activity.selectedIds.size() + "项");

            // A new listener is made on every bind because recycled row views move between
            // positions.
            holder.checkBox.setOnClickListener(new NotificationItemClickListener(this, position));

            // Unboxes the flag for this position, so checkedStates must hold an entry for every
            // index in notifications.
            holder.checkBox.setChecked(activity.getCheckedStates().get(position));
            holder.contentLayout.setOnClickListener(new NotificationItemClickListener2(this, notification));

            return convertView;
        }

        @Override
        public final void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Cached in each row view's tag to avoid repeated view lookups.
     */
    final class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView createTimeView;
        MyNetWorkImageView userImageView;
        View contentLayout;
        CheckBox checkBox;
    }

    /**
     * 通知性能监控：activity已启动.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    /**
     * 通知性能监控：activity已停止.
     */
    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
