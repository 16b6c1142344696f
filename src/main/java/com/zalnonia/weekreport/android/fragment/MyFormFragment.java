/*
 * Shows one user's weekly report for one team and week. onCreateView copies the user, team and
 * week bounds from the arguments into static fields, builds the views and asks the server for the
 * report. returnReponse handles every reply, choosing a branch by the tag set on each request. A
 * report reply adds a create row to most forms, then fills the user summary list, the expandable
 * form list and the review footer. It also records the form templates and clone-member entries.
 * The rating bar and the review editor post to the server, and their replies update the shared
 * rewardList and review list.
 */
package com.zalnonia.weekreport.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.UiHelper;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.MyApplication;
import com.zalnonia.weekreport.android.adapter.FormItemAdapter;
import com.zalnonia.weekreport.android.adapter.UserRewardAdapter;
import com.zalnonia.weekreport.android.adapter.WeekReviewAdapter;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.NotificationActivity;
import com.zalnonia.weekreport.android.bean.ApiInfoResult;
import com.zalnonia.weekreport.android.bean.ApiInfoTeam;
import com.zalnonia.weekreport.android.bean.ApiInfoTeamMember;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.CloneMember;
import com.zalnonia.weekreport.android.bean.common.FormList;
import com.zalnonia.weekreport.android.bean.notification.SystemConversation;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.bean.report.MyForm;
import com.zalnonia.weekreport.android.bean.report.Notification;
import com.zalnonia.weekreport.android.bean.report.Role;
import com.zalnonia.weekreport.android.bean.report.UserReward;
import com.zalnonia.weekreport.android.bean.report.WeekReview;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.dialog.StringPickerDialog;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.zalnonia.weekreport.android.widget.CustomListView;
import com.zalnonia.weekreport.android.widget.MyExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every request this class starts passes itself as the callback, so all server replies come back
 * through returnReponse.
 */
public class MyFormFragment extends Fragment implements ICallBackService {

    private ImageView lineImg;
    /**
     * These are static, so each onCreateView that has arguments overwrites them for every
     * instance. getMyFormData puts them into the request path in team, user, start, end order.
     */
    public static String curUserId, curTeamId, startDayOfWeek, lastDayOfWeek;
    public static final String KEY_CUR_USER_ID = "cur_user_id";
    public static final String KEY_CUR_TEAM_ID = "cur_team_id";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final int TYPE_PERSONAL = 1; // 个人周报

    /**
     * Set only by a successful myform_list_tag reply. initUserInfo, setWeekData, setWeekList and
     * the review reply all dereference it, so they can run only after that reply.
     */
    private MyForm myForm;
    /**
     * Built by initUserInfo with exactly one UserReward. The resetFormItemCount methods look it up
     * by userIndex, so index 0 is the only valid one.
     */
    private List<UserReward> rewardList;

    private MyExpandableListView formListView;
    private UserRewardAdapter userAdapter;

    private RatingBar myRatbar;
    private View weeklyLay, weekView;
    private ListView reviewListView;
    private View selectLay;
    private TextView askTxt, praiseTxt, hopeTxt;
    EditText addReview;
    /**
     * Holds the trimmed text of the last submitted review so the create_weeklyreview_tag reply can
     * build the local WeekReview. A second submission before the first reply overwrites it.
     */
    String content_create_review;

    /**
     * Static and replaced on each report reply. The permission checks below dereference it, so
     * they need a report reply first.
     */
    public static Role role;
    private WeekReviewAdapter reviewAdapter;

    private static View newMsgLayout;
    private static TextView msgTitle;
    private static MyNetWorkImageView userImg;

    private static CustomListView userListView;
    /**
     * One listener serves the unread banner and the three phrase labels. Each label opens a
     * StringPickerDialog over its own string array and hands it the addReview field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.comeMsg:
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                // Tells NotificationActivity which unread category to open, the same category the
                // banner counts.
                intent.putExtra("unread_type", AppConstants.FORM_MY);
                startActivity(intent);
                break;
            case R.id.askTxt:
                List<String> askList = Arrays.asList(getResources().getStringArray(R.array.ask_array));
                StringPickerDialog askDialog = new StringPickerDialog(getActivity(), askList, addReview);
                askDialog.show();
                break;
            case R.id.praiseTxt:
                List<String> praiseList = Arrays.asList(getResources().getStringArray(R.array.praise_array));
                StringPickerDialog praiseDialog = new StringPickerDialog(getActivity(), praiseList, addReview);
                praiseDialog.show();
                break;
            case R.id.hopeTxt:
                List<String> hopeList = Arrays.asList(getResources().getStringArray(R.array.hope_array));
                StringPickerDialog hopeDialog = new StringPickerDialog(getActivity(), hopeList, addReview);
                hopeDialog.show();
                break;
            default:
                break;
            }
        }
    };

    // 调用接口 获取我的周报
    private void getMyFormData() {
        // The four path segments come from the static fields, so they must be set before this
        // call, as onCreateView does.
        HttpServiceRequest httpRequest = HttpServiceRequest.createGetHttpRequest(String.format(
                "/rest/myreport/%s/%s/%s/%s", curTeamId, curUserId, startDayOfWeek, lastDayOfWeek),
                getActivity(), this, true);
        // This tag selects the report branch in returnReponse.
        httpRequest.setTag("myform_list_tag");
        HttpServiceManager.getInstance().startService(httpRequest);
    }

    /**
     * Builds a new adapter over the current myForm on each call. It runs after the report reply
     * and after every count reset so the list shows the changed items.
     */
    private void initFormList() {
        FormItemAdapter formAdapter = new FormItemAdapter(getActivity(), myForm);
        formAdapter.setOwnerId(curUserId);
        formAdapter.setTeamId(curTeamId);
        formAdapter.setListView(formListView);
        formAdapter.setFragment(this);
        formListView.setAdapter(formAdapter);
        // Opens every group so all forms and their items show at once.
        for (int i = 0; i < formAdapter.getGroupCount(); i++) {
            formListView.expandGroup(i);
        }
        // Returning true consumes the click, so a tap on a group never collapses it and every
        // group stays expanded.
        formListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Static so it can be called from outside this fragment. It does nothing until onCreateView
     * has assigned the static views, and later calls update the most recently created view until
     * onDestroyView lets go of it.
     */
    public static void initUnreadView() {
        List<Notification> unreads = SystemConversation.getInstance().getUnreadMessages(SystemConversation.MESSAGE_TYPE_MY);
        if (newMsgLayout != null) {
            // A null or empty unread list hides the banner, as does a list with no entries.
            if (unreads != null && unreads.size() > 0) {
                newMsgLayout.setVisibility(View.VISIBLE);

                // The newest entry is taken to be the last one in the list, and its sender's
                // portrait is shown.
                Notification noti = unreads.get(unreads.size() - 1);
                if (noti.getUserImage() != null && !"".equals(noti.getUserImage())) {
                    // The portrait is loaded from the configured base URL plus the picture
                    // endpoint with the image id.
                    String url = String.format("/rest/login/getPic?imageId=%s", noti.getUserImage());
                    userImg.setImageUrl(AppConstants.getBaseUrl() + url, VolleySingleton.getInstance()
                            .getImageLoader());
                    userImg.setImageResource(R.drawable.button_mask_remind);
                } else {
                    userImg.setDefaultImageResId(R.drawable.pic_portrait_default);
                }

                // The title string is formatted with the unread count, so three unread messages
                // put 3 into the resource text.
                String title = MyApplication.getInstance().getResources()
                        .getString(R.string.new_msg_myform, unreads.size());
                msgTitle.setText(title);
            } else {
                newMsgLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the summary row from copies of each form, holding only id, name and counts. Most
     * forms carry the create row added by returnReponse, so one is subtracted: a form with 4 real
     * items has a list of 5 and shows 4. The plans-on-hold form gets no create row, so its size is
     * used as is. The size check keeps an empty list at 0 rather than -1.
     */
    private void initUserInfo() {
        UserReward vo = myForm.getMyForm().getUserReward();

        List<FormEntity> formList = new ArrayList<FormEntity>();
        for (FormEntity entity : myForm.getMyForm().getFormList()) {
            FormEntity formEntity = new FormEntity();
            formEntity.setFormId(entity.getFormId());
            formEntity.setFormName(entity.getFormName());
            if (entity.getItemList() != null) {
                if (!AppConstants.FORM_PLANS_ON_HOLD.equals(entity.getFormId())) {
                    if (entity.getItemList().size() > 0) {
                        formEntity.setItemCount(entity.getItemList().size() - 1);
                    } else {
                        formEntity.setItemCount(entity.getItemList().size());
                    }
                } else {
                    formEntity.setItemCount(entity.getItemList().size());
                }

                // Counts items flagged as carried over from last week, for the summary row.
                int count = 0;
                for (FormItem it : entity.getItemList()) {
                    if (it.isLastWeek) {
                        count++;
                    }
                }
                formEntity.setLastWeekCount(count);
            } else {
                formEntity.setItemCount(0);
            }
            formList.add(formEntity);
        }
        // Replaces the reward's form list with these copies and marks it expanded before it goes
        // into the one-element rewardList.
        vo.setFormList(formList);
        vo.setExpanded(true);
        rewardList = new ArrayList<UserReward>();
        rewardList.add(vo);
        userAdapter = new UserRewardAdapter(getActivity(), rewardList);
        userAdapter.setTeamId(curTeamId);
        userAdapter.setMode(AppConstants.FORM_MYFORM_KEY);

        userListView.setAdapter(userAdapter);
    }

    /**
     * Fills the rating bar, the review list and the review editor. It runs after each report reply
     * and again after each new review, so it rebuilds the review adapter and registers the
     * listeners again every time.
     */
    private void setWeekData() {
        UserReward vo = myForm.getMyForm().getUserReward();

        myRatbar.setRating(Float.valueOf(vo.getSatisfyVal()));
        // Rating is allowed only when the shown week lies inside the current user's week and the
        // report is the user's own.
        if (isWithinCurrentWeek() && isCurUser()) {
            myRatbar.setEnabled(true);
        } else {
            myRatbar.setEnabled(false);
        }
        // On the first call this listener is registered after setRating, so loading the stored
        // value posts nothing.
        myRatbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float avgRating, boolean fromUser) {
                Map<String, String> params = new HashMap<String, String>();
                // The rating is truncated to an int, so 3.5 is sent as "3". The week bounds go as
                // the string values from the arguments.
                params.put("happyValue", String.valueOf((int) avgRating));
                params.put("startTime", startDayOfWeek);
                params.put("endTime", lastDayOfWeek);
                params.put("teamId", curTeamId);
                params.put("targetUserId", curUserId);
                HttpServiceRequest httpRequest = HttpServiceRequest.createPostMapHttpRequest(
                        "/rest/happinesses", getActivity(), MyFormFragment.this, true, params);
                httpRequest.setTag("update_satisfy_val_tag");
                HttpServiceManager.getInstance().startService(httpRequest);
            }
        });

        // Review visibility depends on role, so this needs the role set by the report reply.
        setWeekList();

        addReview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Other actions return false so the editor keeps
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before sending, using the editor's window token.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (v.getText() != null) {
                        // Blank or whitespace-only text sends nothing, but the field is still
                        // cleared below.
                        if (v.getText().toString().trim().length() > 0) {
                            content_create_review = v.getText().toString().trim();

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("teamId", MyFormFragment.curTeamId);
                            params.put("targetuserId", MyFormFragment.curUserId);
                            params.put("content", content_create_review);
                            // Reviews send the week bounds as millisecond values from
                            // MainActivity, unlike the rating post, which uses the argument
                            // strings.
                            params.put("startTime", String.valueOf(MainActivity.getStartMillis()));
                            params.put("endTime", String.valueOf(MainActivity.getEndMillis()));
                            HttpServiceRequest httpRequest = HttpServiceRequest.createPostMapHttpRequest(
                                    "/rest/weeklyReviews", getActivity(), MyFormFragment.this,
                                    true, params);
                            httpRequest.setTag("create_weeklyreview_tag");
                            HttpServiceManager.getInstance().startService(httpRequest);
                        }
                    }
                    // Runs on every Done, sent or not: it clears the field, restores the hint and
                    // returns true to consume the action.
                    v.setText("");
                    v.setHint(getResources().getString(R.string.myform_add_review_hint));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both permission checks read the static role, which is null until the first report reply.
     */
    public boolean isAdminOrManager() {
        return role.isPermission(Role.Admin) || role.isPermission(Role.Manager);
    }

    public boolean isAdminOrManagerOrCurUser() {
        // Widens the admin or manager check to the user whose report is shown.
        return role.isPermission(Role.Admin) || role.isPermission(Role.Manager)
                || AppConstants.currentUser.getUserId().equals(curUserId);
    }

    public boolean isCurUser() {
        return AppConstants.currentUser.getUserId().equals(curUserId);
    }

    /**
     * True only when the week shown in MainActivity lies inside the logged-in user's current week.
     * A shown week equal to that week passes, and an earlier week, whose start is smaller, fails.
     */
    public boolean isWithinCurrentWeek() {
        return (MainActivity.getStartMillis()) >= AppConstants.currentUser.getStartDayOfWeek()
                && (MainActivity.getEndMillis()) <= AppConstants.currentUser.getLastDayOfWeek();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the static values left by an earlier instance stay in use.
        if (bundle != null) {
            curUserId = bundle.getString(KEY_CUR_USER_ID);
            curTeamId = bundle.getString(KEY_CUR_TEAM_ID);
            startDayOfWeek = bundle.getString(KEY_START_TIME);
            lastDayOfWeek = bundle.getString(KEY_END_TIME);
        }
        View view = inflater.inflate(R.layout.myform_new, container, false);
        userListView = (CustomListView) view.findViewById(R.id.userListView);
        formListView = (MyExpandableListView) view.findViewById(R.id.formListView);
        lineImg = (ImageView) view.findViewById(R.id.lineImg);

        // The review section is inflated on its own and added as a footer so it scrolls below the
        // forms. The footer is added before initFormList sets any adapter, which older ListView
        // versions require for footers.
        weekView = LayoutInflater.from(getActivity()).inflate(R.layout.weeklyreview_new, null);
        myRatbar = (RatingBar) weekView.findViewById(R.id.myRatbar);
        weeklyLay = weekView.findViewById(R.id.weeklyLay);
        reviewListView = (ListView) weekView.findViewById(R.id.reviewList);
        selectLay = weekView.findViewById(R.id.selectLay);
        askTxt = (TextView) weekView.findViewById(R.id.askTxt);
        praiseTxt = (TextView) weekView.findViewById(R.id.praiseTxt);
        hopeTxt = (TextView) weekView.findViewById(R.id.hopeTxt);
        addReview = (EditText) weekView.findViewById(R.id.addReview);
        formListView.addFooterView(weekView);

        // Assigning the static views here is what lets initUnreadView update the banner from
        // outside this fragment.
        newMsgLayout = view.findViewById(R.id.comeMsg);
        userImg = (MyNetWorkImageView) view.findViewById(R.id.userImg);
        msgTitle = (TextView) view.findViewById(R.id.msgTitle);

        // The request runs asynchronously. Everything that needs myForm waits for its reply in
        // returnReponse.
        getMyFormData();

        // Shows the banner for the unread state that exists now that the static views are
        // assigned.
        initUnreadView();

        newMsgLayout.setOnClickListener(clickListener);
        askTxt.setOnClickListener(clickListener);
        praiseTxt.setOnClickListener(clickListener);
        hopeTxt.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Lets go of the static views (and the activity they hold) with this view, unless a newer view
     * already replaced them.
     */
    @Override
    public void onDestroyView() {
        // Compares by identity, so a newer instance's views are left in place when an older view
        // is destroyed.
        if (getView() != null && getView().findViewById(R.id.comeMsg) == newMsgLayout) {
            newMsgLayout = null;
            msgTitle = null;
            userImg = null;
            userListView = null;
        }
        super.onDestroyView();
    }

    /**
     * Moves one item between forms in the summary. The count for addFormId goes up and the count
     * for removeFormId goes down, so A=2, B=0 becomes A=1, B=1. When the two ids are equal, only
     * the increment runs. The form list is then rebuilt and the summary adapter refreshed.
     */
    public void resetFormItemCount(int userIndex, String addFormId, String removeFormId) {
        List<FormEntity> formList = rewardList.get(userIndex).getFormList();
        if (formList != null) {
            for (FormEntity entity : formList) {
                if (entity.getFormId().equals(addFormId)) {
                    entity.setItemCount(entity.getItemCount() + 1);
                } else if (entity.getFormId().equals(removeFormId)) {
                    entity.setItemCount(entity.getItemCount() - 1);
                }
            }
        }
        initFormList();
        userAdapter.setUserRewards(rewardList);
    }

    /**
     * Changes a single form's count by one in either direction, then rebuilds the lists like the
     * two-form version.
     */
    public void resetFormItemCount(int userIndex, String formId, boolean isAdd) {
        List<FormEntity> formList = rewardList.get(userIndex).getFormList();
        if (formList != null) {
            for (FormEntity entity : formList) {
                if (entity.getFormId().equals(formId)) {
                    if (isAdd) {
                        entity.setItemCount(entity.getItemCount() + 1);
                    } else {
                        entity.setItemCount(entity.getItemCount() - 1);
                    }
                }
            }
        }
        initFormList();
        userAdapter.setUserRewards(rewardList);
    }

    /**
     * Only the first reward is updated. Before the first report reply, when the list is null or
     * empty, nothing happens.
     */
    public void resetUserSatis(int happyValue) {
        if (rewardList != null && rewardList.size() > 0) {
            rewardList.get(0).setSatisfyVal(happyValue);
            userAdapter.setUserRewards(rewardList);
        }
    }

    /**
     * Redraws the adapter built by setWeekList and refits the list height, because this list sits
     * inside the form list's footer. It needs setWeekList to have run.
     */
    public void resetWeekList() {
        reviewAdapter.notifyDataSetChanged();
        AppConstants.fitListViewHeightWithLines(reviewListView, getActivity());
    }

    @Override
    public void returnReponse(Dialog loadingDialog, String tag, Object result) throws Exception {
        Gson gson = new Gson();
        // Each reply is matched by the tag set on its request. An unknown tag is ignored and any
        // loading dialog is left open.
        if (tag != null && "myform_list_tag".equals(tag)) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson can build a
            // ResultBean holding a MyForm.
            Type resType = new TypeToken<ResultBean<MyForm>>() {
            }.getType();
            ResultBean<MyForm> formResult = gson.fromJson(result.toString(), resType);

            if (AppConstants.STATUS_SUCCESS.equals(formResult.getStatus())) {

                myForm = formResult.getData();

                role = myForm.getRole();

                if (myForm.getMyForm() != null && myForm.getMyForm().getFormList() != null) {
                    for (FormEntity entity : myForm.getMyForm().getFormList()) {
                        // Every form except plans-on-hold gets a trailing create row. initUserInfo
                        // later subtracts this row from the item count.
                        if (!AppConstants.FORM_PLANS_ON_HOLD.equals(entity.getFormId())) {
                            FormItem formItem = new FormItem();
                            formItem.setItemName(getActivity().getResources().getString(R.string.myform_add_item));
                            formItem.setType(FormItem.TYPE_CREATE);
                            // A form sent without an item list gets an empty one for the row.
                            if (entity.getItemList() == null) {
                                entity.setItemList(new ArrayList<FormItem>());
                            }
                            entity.getItemList().add(formItem);
                        }
                    }

                    // An empty or missing plans-on-hold form is dropped from the list. The loop
                    // breaks right after the removal so the for-each iterator never advances over
                    // the changed list, which would throw ConcurrentModificationException. Only
                    // the first such form is removed.
                    for (FormEntity entity : myForm.getMyForm().getFormList()) {
                        if (AppConstants.FORM_PLANS_ON_HOLD.equals(entity.getFormId())) {
                            if (entity.getItemList() == null || entity.getItemList().size() == 0) {
                                myForm.getMyForm().getFormList().remove(entity);
                                break;
                            }
                        }
                    }
                }

                // The order matters: the counts in initUserInfo assume the create rows added
                // above, and setWeekData needs role for review visibility.
                initUserInfo();
                initFormList();
                setWeekData();

                lineImg.setVisibility(View.VISIBLE);

                // Registers each form's id and name as a template for the shown user.
                if (myForm.getMyForm() != null && myForm.getMyForm().getFormList() != null
                        && myForm.getMyForm().getFormList().size() > 0) {
                    for (FormEntity entity : myForm.getMyForm().getFormList()) {
                        FormList.getInstance().addTemplateItem(curUserId, entity.getFormId(), entity.getFormName());
                    }
                }

                // get cloneMembers
                ApiInfoResult apiInfoResult = NavigationDrawerFragment.getInfoResult();
                // With no info result from the drawer, or no teams, no clone entries are added.
                // All entries are filed under curTeamId. For an admin whose user also belongs to
                // team T2 besides current T1, the entries are type 0, type 2 for T1, type 1 for T2
                // and type 2 for T2.
                List<ApiInfoTeam> teams = new ArrayList<ApiInfoTeam>();
                if (apiInfoResult != null) {
                    teams = apiInfoResult.getTeams();
                    if (teams != null && teams.size() > 0) {
                        // An admin gets one type 0 entry with no team or user set, added before
                        // the per-team entries.
                        if (Role.Admin.getValue().equals(myForm.getRole().getValue())) {
                            CloneMember.Member item = CloneMember.getInstance().createMember();
                            item.setType(0);
                            CloneMember.getInstance().addCloneMembers(curTeamId, item);
                        }

                        for (ApiInfoTeam team : teams) {
                            // For teams other than the current one that include the shown user, a
                            // type 1 entry points at that team.
                            if (!curTeamId.equals(team.getId())) {
                                List<ApiInfoTeamMember> members = team.getMembers();
                                if (members != null) {
                                    for (ApiInfoTeamMember mem : members) {
                                        if (curUserId.equals(mem.getId())) {
                                            CloneMember.Member item = CloneMember.getInstance().createMember();
                                            item.setType(1);
                                            item.setUserId(mem.getId());
                                            item.setUserName("you");
                                            item.setTeamId(team.getId());
                                            item.setTeamName(team.getName());
                                            CloneMember.getInstance().addCloneMembers(curTeamId, item);
                                        }
                                    }
                                }
                            }

                            // Admins get a type 2 entry for every team, the current one included.
                            // Managers get one only for the current team.
                            if (Role.Admin.getValue().equals(myForm.getRole().getValue())) {
                                CloneMember.Member item = CloneMember.getInstance().createMember();
                                item.setType(2);
                                item.setTeamId(team.getId());
                                item.setTeamName(team.getName());
                                CloneMember.getInstance().addCloneMembers(curTeamId, item);
                            }

                            if (Role.Manager.getValue().equals(myForm.getRole().getValue())
                                    && curTeamId.equals(team.getId())) {
                                CloneMember.Member item = CloneMember.getInstance().createMember();
                                item.setType(2);
                                item.setTeamId(team.getId());
                                item.setTeamName(team.getName());
                                CloneMember.getInstance().addCloneMembers(curTeamId, item);
                            }
                        }
                    }
                }
            } else {
                // A failed status shows the server's error message. In both cases the loading
                // dialog is dismissed below.
                UiHelper.createAlert(getActivity(), 1, formResult.getErrorMsg(),
                        R.string.dialog_confirm, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else if ("update_satisfy_val_tag".equals(tag)) {
            // This reply is handled as a JSONObject directly, not parsed from its string form like
            // the other branches.
            JSONObject jsonObject = (JSONObject) result;
            String status = jsonObject.getString("status");
            String errorMsg = jsonObject.optString("errorMsg");
            if (AppConstants.STATUS_SUCCESS.equals(status)) {
                // The stored value comes from the server's reply, not from the bar's position, and
                // it updates the summary row.
                int satisfyVal = jsonObject.getJSONObject("data").getInt("happyValue");
                resetUserSatis(satisfyVal);
            } else {
                UiHelper.createAlert(getActivity(), 1, errorMsg,
                        R.string.dialog_confirm, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else if ("create_weeklyreview_tag".equals(tag)) {
            Type weekReviewType = new TypeToken<ResultBean<String>>() {
            }.getType();
            // The reply data is the new review's id. The review itself is built locally from the
            // remembered content, the current user's name, id and picture, and the current time.
            ResultBean<String> weekReviewResult = gson.fromJson(result.toString(), weekReviewType);
            String weekReviewId = weekReviewResult.getData();
            long now = System.currentTimeMillis();
            WeekReview weeklyReview = new WeekReview(weekReviewId, content_create_review,
                    AppConstants.currentUser.getUserName(), AppConstants.currentUser.getUserId(), now);
            weeklyReview.setSourceId(AppConstants.currentUser.getPicurl());
            // The first review of a week that came without a review list starts one.
            if (myForm.getMyForm().getWeeklyReview() == null) {
                myForm.getMyForm().setWeeklyReview(new ArrayList<WeekReview>());
            }
            myForm.getMyForm().getWeeklyReview().add(weeklyReview);
            // Rebuilding through setWeekData shows the new review and refits the list height.
            setWeekData();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Shows the week's reviews and decides who may add one. Admins and managers see the list, the
     * input and the phrase pickers. The report's owner sees only existing reviews, and no section
     * at all when there are none. Everyone else sees no section. The adapter gets the role, the
     * shown user id and this fragment.
     */
    public void setWeekList() {
        List<WeekReview> list = myForm.getMyForm().getWeeklyReview();
        reviewAdapter = new WeekReviewAdapter(getActivity(), list);
        reviewAdapter.setRole(role);
        reviewAdapter.setKeyword(curUserId);
        reviewAdapter.setFormFragment(this);
        reviewListView.setAdapter(reviewAdapter);
        // The list lives in the form list's footer, so its height is fitted to its rows rather
        // than left to scroll.
        AppConstants.fitListViewHeightWithLines(reviewListView, getActivity());
        if (isAdminOrManager()) {
            weeklyLay.setVisibility(View.VISIBLE);
            addReview.setVisibility(View.VISIBLE);
            selectLay.setVisibility(View.VISIBLE);
        } else if (isCurUser()) {
            if (list == null || list.size() == 0) {
                weeklyLay.setVisibility(View.GONE);
            } else {
                weeklyLay.setVisibility(View.VISIBLE);
                addReview.setVisibility(View.GONE);
                selectLay.setVisibility(View.GONE);
            }
        } else {
            weeklyLay.setVisibility(View.GONE);
        }
    }

}
