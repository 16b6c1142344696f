/*
 * Shows one report item's detail (owner, team, form, priority, delay mark, likes and comments) and
 * lets the user comment, delete a comment, like and unlike. Each server call goes through
 * HttpServiceManager with a string tag, and every reply comes back to returnReponse, which
 * branches on that tag. The detail reply (tag target_msg_item) must arrive first, because only
 * that branch sets commentEntity, commentLayout, likePersonsLayout and likePersonsText, which the
 * other branches use. After each change the screen updates its own counts and then tells the
 * screen named by the "from" extra: the item adapter, the category adapter, or, for "buzz", a
 * broadcast.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.CommentListAdapter;
import com.zalnonia.weekreport.android.adapter.FormExpandableAdapter;
import com.zalnonia.weekreport.android.adapter.FormItemAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.report.Comment;
import com.zalnonia.weekreport.android.bean.report.CommentEntity;
import com.zalnonia.weekreport.android.bean.report.Role;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.zalnonia.weekreport.android.widget.NestedListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论页面
 */
public class CommentsActivity extends SuperActivity implements BottomListDialog.BottomItemListener, ICallBackService {
    /**
     * Static, so it is shared by every instance and keeps its value until replaced; it is told of
     * comment and like changes when "from" is "category".
     */
    private static FormExpandableAdapter categoryReportListener;
    /**
     * Static like the field above; it is used when "from" is "item".
     */
    private static FormItemAdapter itemReportListener;
    /**
     * Index of the comment chosen for the bottom dialog; -1 means no selection, and onItemClick
     * deletes only when it is not -1.
     */
    int selectedPosition;
    /**
     * Bottom dialog whose entries are delete at index 0 and cancel at index 1, in the order built
     * in onCreate.
     */
    BottomListDialog operationDialog;
    /**
     * Comment that the delete reply removes from comments with List.remove, so it must equal an
     * element of that list.
     */
    Comment selectedComment;
    /**
     * Set on load to true when the entity's iLiked value is non-empty.
     */
    boolean iLiked;
    /**
     * Value of the "from" extra. It picks the title, how the adapter is wired, and which place
     * hears about changes; "item", "category", "buzz" and "notification" are the values checked.
     */
    private String fromSource;
    /**
     * Read from the "childIndext" extra as a string; it goes through Integer.valueOf before it
     * reaches the adapters, so it must hold a decimal integer.
     */
    private String childIndex;
    private String groupIndex;
    private ImageView priorityImage;
    private TextView userDescText;
    private TextView itemContentText;
    private TextView delayText;
    private View delayLine;
    private TextView createTimeText;
    private TextView likeText;
    private TextView likePersonsText;
    /**
     * Static, so the last created instance's view is the one every instance writes to; its text is
     * the count that updateCommentCount parses.
     */
    private static TextView commentCountText;
    private View commentLayout;
    private ImageView arrowImage;
    private View titleLayout;
    private View likeLayout;
    private View likePersonsLayout;
    private View addCommentLayout;
    /**
     * Sent as itemId in the detail request and as targetId for new comments.
     */
    String itemId;
    /**
     * Starts as an empty list; the detail reply replaces it with the entity's own list.
     */
    List<Comment> comments = new ArrayList<>();
    /**
     * Trimmed text of the last comment sent; the create_comment_tag reply uses it to build the
     * local Comment.
     */
    String commentContent = "";
    /**
     * Stays null until a detail reply with data arrives.
     */
    CommentEntity commentEntity;
    private CommentListAdapter commentAdapter;
    /**
     * Static role given to the comment adapter in onCreate, so it must be set before the activity
     * starts.
     */
    private static Role role;
    private ScrollView contentScrollView;

    private NestedListView commentListView;

    InputMethodManager inputMethodManager;

    EditText addCommentEdit;

    public static void setCategoryReportListener(
            FormExpandableAdapter categoryReportListener) {
        CommentsActivity.categoryReportListener = categoryReportListener;
    }

    public static void setItemReportListener(FormItemAdapter itemReportListener) {
        CommentsActivity.itemReportListener = itemReportListener;
    }

    /**
     * 发起取消点赞请求
     */
    static void cancelLike(CommentsActivity activity, String likeId) {
        // Sends a DELETE to /rest/likes/{likeId}, with the activity as both context and callback;
        // the reply comes back to returnReponse under cancel_like_tag.
        HttpServiceRequest request = HttpServiceRequest.createDelHttpRequest(String.format("/rest/likes/%s", likeId),
                activity, activity, false);
        request.setTag("cancel_like_tag");
        HttpServiceManager.getInstance().startService(request);
    }

    public static void setRole(Role role) {
        CommentsActivity.role = role;
    }

    /**
     * 修改评论总数
     *
     * @param add true 增加 false 减少
     */
    private void updateCommentCount(boolean add) {
        // Parses the shown count, so the text must be a plain integer. Example: "3" with add false
        // gives 2, and "0" stays 0.
        int count = Integer.valueOf(commentCountText.getText().toString());
        if (add) {
            count++;
        } else {
            if (count != 0) { // 防止出现负数
                count--;
            }
        }
        commentCountText.setText(String.valueOf(count));
        // updateCommentIcon then rewrites the text from the size of the entity's comment list and
        // sets commentLayout again. Because comments shares that list, the add or remove already
        // made there gives the same number.
        updateCommentIcon();
        if (count > 0) {
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据点赞数与评论数更新拉伸箭头的可见性
     */
    private void updateArrowVisibility() {
        // A null commentEntity (no item data) counts as no likes. comments must be non-null.
        if ((commentEntity == null || commentEntity.getLikeCount() == 0) && (comments.size() == 0)) {
            arrowImage.setVisibility(View.GONE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发起点赞请求
     */
    static void createLike(CommentsActivity activity, String targetId) {
        // Form parameters name the liked target; the reply's "data" is the new like id, which the
        // create_like_tag branch stores.
        Map<String, String> likeParams = new HashMap<String, String>();
        likeParams.put("targetId", targetId);
        likeParams.put("targetType", "item");
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/likes", activity, activity,
                false, likeParams);
        request.setTag("create_like_tag");
        HttpServiceManager.getInstance().startService(request);
    }

    /**
     * 根据评论数更新评论图标
     */
    private void updateCommentIcon() {
        Drawable commentDrawable;
        // commentEntity must be non-null here, so this runs only after the detail reply. Example:
        // 2 comments give "2", the filled icon and a visible layout; a null or empty list gives
        // "0", the hollow icon and a hidden layout.
        if (commentEntity.getCommentInfo() != null && commentEntity.getCommentInfo().size() > 0) {
            commentCountText.setText(commentEntity.getCommentInfo().size() + "");
            commentDrawable = getResources().getDrawable(R.drawable.icon_comment_on);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            // 没有评论，图标设成空心
            commentCountText.setText("0");
            commentDrawable = getResources().getDrawable(R.drawable.icon_comment_normal);
            commentLayout.setVisibility(View.GONE);
        }
        // 设置左边图标
        commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
        commentCountText.setCompoundDrawables(commentDrawable, null, null, null);
    }

    /**
     * 隐藏软键盘
     */
    static void hideSoftInput(CommentsActivity activity) {
        // The window token comes from the focused view, so the keyboard is hidden only when a view
        // has focus and the soft input state is not already set to hidden.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && activity.getCurrentFocus() != null) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 发表输入框中的评论，并清空输入框
     */
    static void sendComment(CommentsActivity activity) {
        // Only non-blank text is sent, after trimming. Example: "  hi " sends "hi", while "   "
        // sends nothing.
        if (activity.addCommentEdit.getText() != null && activity.addCommentEdit.getText().toString().trim().length() > 0) {
            activity.commentContent = activity.addCommentEdit.getText().toString().trim();
            Map<String, String> commentParams = new HashMap<String, String>();
            commentParams.put("targetId", activity.itemId);
            commentParams.put("targetType", "item");
            commentParams.put("content", activity.commentContent);
            // The reply comes back under create_comment_tag, which adds the comment locally.
            HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/comments", activity,
                    activity, true, commentParams);
            request.setTag("create_comment_tag");
            HttpServiceManager.getInstance().startService(request);
        }
        // The box is cleared and its hint reset whether or not anything was sent.
        activity.addCommentEdit.setText("");
        activity.addCommentEdit.setHint(activity.getResources().getText(R.string.comment));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);
        ActivityHelper.getInstance().addActivity(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        titleLayout = findViewById(R.id.titleLay);
        likeLayout = findViewById(R.id.likepersonsLay);
        // The extra keys are read with the exact spellings used here, so callers must put them
        // under the same names.
        fromSource = getIntent().getStringExtra("from");
        itemId = getIntent().getStringExtra("itemId");
        groupIndex = getIntent().getStringExtra("groupIndext");
        childIndex = getIntent().getStringExtra("childIndext");
        // Any other "from" value, or none, keeps whatever title the base activity sets.
        if ("item".equals(fromSource) || "category".equals(fromSource) || "buzz".equals(fromSource)) {
            setTitleRes(R.string.comment);
        } else if ("notification".equals(fromSource)) {
            setTitleRes(R.string.notice_content);
        }

        // CommentKeyboardCloseListener is given this activity.
        setBackListener(new CommentKeyboardCloseListener(this));

        userDescText = (TextView) findViewById(R.id.userDesc);
        priorityImage = (ImageView) findViewById(R.id.priorityImg);
        itemContentText = (TextView) findViewById(R.id.itemcontent);

        delayText = (TextView) findViewById(R.id.delayTxt);
        delayLine = findViewById(R.id.lineView0);

        createTimeText = (TextView) findViewById(R.id.createTimeTxt);
        likeText = (TextView) findViewById(R.id.likeTxt);

        commentCountText = (TextView) findViewById(R.id.commentTxt);

        commentListView = (NestedListView) findViewById(R.id.commentListView);
        addCommentLayout = findViewById(R.id.addCommentLay);
        addCommentEdit = (EditText) findViewById(R.id.addCommentEdit);
        arrowImage = (ImageView) findViewById(R.id.arrowImg);
        contentScrollView = (ScrollView) findViewById(R.id.contentLay);
        ImageView sendImg = (ImageView) findViewById(R.id.sendImg);
        sendImg.setOnClickListener(new CommentRefreshListener(this));

        addCommentEdit.addTextChangedListener(new CommentInputWatcher(this, sendImg));

        // Asks for the item detail by itemId; the target_msg_item branch fills the header and the
        // comment list from the reply.
        Map<String, String> commentParams = new HashMap<String, String>();
        commentParams.put("itemId", itemId);
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/message/item", CommentsActivity.this, this, true, commentParams);
        request.setTag("target_msg_item");
        HttpServiceManager.getInstance().startService(request);

        // The adapter starts on the empty list; setComments swaps in the loaded list later.
        commentAdapter = new CommentListAdapter(this, comments);
        commentAdapter.setRole(role);
        // Only "item" and "category" give the adapter a report adapter and the group and child
        // indices; other sources leave them unset.
        if ("item".equals(fromSource)) {
            commentAdapter.setTitle("item");
            commentAdapter.setCommentFilter(itemReportListener);
            commentAdapter.setHint(groupIndex);
            commentAdapter.setFilter(childIndex);

        } else if ("category".equals(fromSource)) {
            commentAdapter.setTitle("category");
            commentAdapter.setFormAdapter(categoryReportListener);
            commentAdapter.setHint(groupIndex);
            commentAdapter.setFilter(childIndex);
        }
        commentListView.setAdapter(commentAdapter);
        commentAdapter.setListView(commentListView);
        commentListView.setOnItemLongClickListener(new CommentLongClickListener(this));
        titleLayout.setOnClickListener(new CommentBackListener(this));

        likeLayout.setOnClickListener(new CommentCloseListener(this));

        // The order of entries sets the dialog indices that onItemClick tests, so delete must stay
        // first.
        List<String> commentDialogList = new ArrayList<>();
        commentDialogList.add(getResources().getString(R.string.bottom_dialog_item_delete));
        commentDialogList.add(getResources().getString(R.string.bottom_dialog_item_cancel));
        operationDialog = new BottomListDialog(this, commentDialogList);
        operationDialog.setItemListener(this);
    }

    /**
     * @param position position for item list, 0,1,2 ...
     *                 position为BottomListDialog的的点击项的索引
     */
    @Override
    public void onItemClick(View view, int position) {
        // Index 0 deletes, and any other index clears the selection.
        if (position == 0) {  // 删除评论
            // The delete is built as a GET request and its method is then set to DELETE; the reply
            // comes back under delete_comment_tag.
            if (selectedComment != null && selectedPosition != -1) {
                HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest(String.format("/rest/comments/%s", selectedComment.getId()), CommentsActivity.this, this, true);
                request.setMethod(Request.Method.DELETE);
                request.setTag("delete_comment_tag");
                HttpServiceManager.getInstance().startService(request);
            }
        } else {
            // 点底部对话框，重置
            if (operationDialog != null) {
                selectedPosition = -1;
            }
        }
        // The dialog closes after either choice.
        operationDialog.dismiss();
    }

    @Override
    public void returnReponse(Dialog activityLoadingDlg, String tag, Object result) {
        // Each branch below handles one tag and dismisses the loading dialog if one was passed.
        Gson mGson = new Gson();
        if ("target_msg_item".equals(tag)) { // 评论详情数据
            // CommentTypeToken gives the generic type, so Gson can parse the JSON text of result
            // into ResultBean<CommentEntity>.
            Type type = new CommentTypeToken(this).getType();// 需要解析json的数据类型
            ResultBean<CommentEntity> commentResBean = mGson.fromJson(result.toString(),
                    type);
            commentEntity = commentResBean.getData();

            // When data is null the header stays empty, but the add-comment bar still shows and
            // the arrow is still updated.
            if (commentEntity != null) {
                MyNetWorkImageView userImage = (MyNetWorkImageView) findViewById(R.id.personImg);
                if (commentEntity.getOwnerImage() != null) {
                    // The picture URL is the base URL plus the getPic path with the owner's image
                    // id.
                    String url = String.format("/rest/login/getPic?imageId=%s", commentEntity.getOwnerImage());
                    userImage.setImageUrl(AppConstants.getBaseUrl() + url, VolleySingleton.getInstance().getImageLoader());
                    userImage.setImageResource(R.drawable.user_head_mask_white);
                } else {
                    userImage.setDefaultImageResId(R.drawable.pic_portrait_default_gray);
                }

                // 名字和描述
                SpannableString ownerSpan = new SpannableString(commentEntity.getOwnerName());
                ownerSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_username_font)), 0, ownerSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userDescText.append(ownerSpan);
                SpannableString teamSpan = new SpannableString("@" + commentEntity.getTeamName() + " ");
                teamSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_teamName_color)), 0, teamSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userDescText.append(teamSpan);
                SpannableString itemSpan = new SpannableString(" " + commentEntity.getFormName() + " ");
                BackgroundColorSpan bgSpan = new BackgroundColorSpan(getResources().getColor(R.color.comment_itemName_bg_color));
                ForegroundColorSpan fgSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
                itemSpan.setSpan(bgSpan, 0, itemSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemSpan.setSpan(fgSpan, 0, itemSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userDescText.append(itemSpan);
                // AppConstants maps the priority value to a drawable resource.
                priorityImage.setImageResource(AppConstants.getMonsterDrawableRes(commentEntity.getPriority()));//添加标签
                if (commentEntity.isdelay) {
                    delayText.setVisibility(View.VISIBLE);
                    delayLine.setVisibility(View.VISIBLE);
                } else {
                    delayText.setVisibility(View.GONE);
                    delayLine.setVisibility(View.GONE);
                }

                createTimeText.setText(commentEntity.getCreateTimeStr());
                Drawable likeDrawable;
                // A null or empty iLiked means the current user has not liked the item; a
                // non-empty value is the user's like id.
                if (commentEntity.getiLiked() == null || "".equals(commentEntity.getiLiked())) {
                    likeDrawable = getResources().getDrawable(R.drawable.like_img);
                    iLiked = false;
                } else {
                    likeDrawable = getResources().getDrawable(R.drawable.icon_like_on);
                    iLiked = true;
                }
                likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
                likeText.setCompoundDrawables(likeDrawable, null, null, null);
                likeText.setText(String.valueOf(commentEntity.getLikeCount()));
                // CommentLikeClickListener is given this activity.
                likeText.setOnClickListener(new CommentLikeClickListener(this));

                // commentLayout is looked up here, before updateCommentIcon first uses it;
                // updateCommentCount and updateCommentIcon rely on this branch having run.
                commentLayout = findViewById(R.id.commentLay);
                updateCommentIcon();

                if (commentEntity.isAssigned()) { //展示分配类型的标题
                    // The text is "itemName assignName ", and the ImageSpan covers the one
                    // character just after the item name, the space. Example: "Fix" has length 3,
                    // so the icon replaces index 3.
                    SpannableString assignSpan = new SpannableString(commentEntity.getItemName() + " " + commentEntity.getAssignName() + " ");
                    Drawable assginIcon = getResources().getDrawable(R.drawable.icon_allot);
                    // A top bound of minus the avatar size raises the icon above the baseline it
                    // is aligned to.
                    assginIcon.setBounds(0, -AppConstants.getAvatarSize(), assginIcon.getIntrinsicWidth(), assginIcon.getIntrinsicHeight());
                    // 设置图片对齐
                    assignSpan.setSpan(new ImageSpan(assginIcon, ImageSpan.ALIGN_BASELINE),
                            commentEntity.getItemName().length(), commentEntity.getItemName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemContentText.setText(assignSpan);
                } else {
                    itemContentText.setText(commentEntity.getItemName());
                }

                // Same view id as likeLayout, so both fields refer to the same view.
                likePersonsLayout = findViewById(R.id.likepersonsLay);
                likePersonsText = (TextView) findViewById(R.id.likepersonsName);
                if (commentEntity.getLikePersons() != null && commentEntity.getLikePersons().size() > 0) {
                    likePersonsLayout.setVisibility(View.VISIBLE);
                    likePersonsText.setText(commentEntity.getLikePersonsStr());
                } else {
                    likePersonsLayout.setVisibility(View.GONE);
                }

                // comments now shares commentEntity's list, so the add and remove calls later also
                // change getCommentInfo(), which updateCommentIcon counts. An item with no comment
                // list gets an empty one to share.
                if (commentEntity.getCommentInfo() == null) {
                    commentEntity.setCommentInfo(new ArrayList<Comment>());
                }
                comments = commentEntity.getCommentInfo();
                commentAdapter.setComments(comments);
                AppConstants.fitListViewHeightSimple(commentListView);
            }
            addCommentLayout.setVisibility(View.VISIBLE);
            updateArrowVisibility();
            if (activityLoadingDlg != null) {
                activityLoadingDlg.dismiss();
            }
        } else if ("create_comment_tag".equals(tag)) { // 发表评论按钮
            // commentId stays "" when reading "data" throws JSONException; the cast assumes the
            // reply is a JSONObject whose data is a string.
            String commentId = "";
            try {
                JSONObject jsonObject = (JSONObject) result;
                commentId  = (String) jsonObject.get("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The local clock gives the new comment's time; no server time is read.
            long createTime = System.currentTimeMillis();

            Comment newComment = new Comment(commentId, AppConstants.currentUser.getPicurl(), AppConstants.currentUser.getUserName(), "", commentContent, createTime);
            newComment.setSenderId(AppConstants.currentUser.getUserId());
            // After a detail reply with data, comments is the entity's list and not null.
            if (comments == null) {
                comments = new ArrayList<>();
            }
            // Inserting at index 0 puts the newest comment first; since the list is shared, the
            // entity's count grows too.
            comments.add(0, newComment); //新评论放到列表首部
            commentAdapter.setComments(comments);
            AppConstants.fitListViewHeightSimple(commentListView);

            updateCommentCount(true);
            updateArrowVisibility();
            // Scrolls to the top, where the new comment now sits.
            contentScrollView.scrollTo(0, 0);

            // The item and category adapters get the parsed group and child indices with true for
            // an added comment. Both indices must be present, and the adapter must be set.
            if ("item".equals(fromSource)) {
                if (itemReportListener != null && this.groupIndex != null && childIndex != null) {
                    itemReportListener.updateCommentCount(Integer.valueOf(this.groupIndex), Integer.valueOf(childIndex), true);
                }
            } else if ("category".equals(fromSource)) {
                // 需要适配器处理
                if (this.groupIndex != null && childIndex != null && categoryReportListener != null) {
                    categoryReportListener.updateCommentCount(Integer.valueOf(this.groupIndex), Integer.valueOf(childIndex), true);
                }
            } else if ("buzz".equals(fromSource)) {
                Intent mIntent = new Intent("acticon_dynamicMsg_comment");
                mIntent.putExtra("itemId", itemId);
                // Read after updateCommentCount, so the broadcast carries the new count.
                mIntent.putExtra("comment_count", commentCountText.getText().toString());
                sendBroadcast(mIntent);
            }

            if (activityLoadingDlg != null) {
                activityLoadingDlg.dismiss();
            }
        } else if ("delete_comment_tag".equals(tag)) { // 详情页面点击删除

            // Removal is by equality with selectedComment; because the list is shared, the
            // entity's comment count drops as well.
            comments.remove(selectedComment);
            commentAdapter.setComments(comments);
            AppConstants.fitListViewHeightSimple(commentListView);
            // Clears the checked state of the first row.
            commentListView.setItemChecked(0, false);
            // The count is floored at zero.
            updateCommentCount(false);
            updateArrowVisibility();

            // The same sources are notified as for a new comment, with false for a removal.
            if ("item".equals(fromSource)) {
                if (itemReportListener != null && this.groupIndex != null && childIndex != null) {
                    itemReportListener.updateCommentCount(Integer.valueOf(this.groupIndex), Integer.valueOf(childIndex), false);
                }
            } else if ("category".equals(fromSource)) {
                // 需要适配器处理
                if (this.groupIndex != null && childIndex != null && categoryReportListener != null) {
                    categoryReportListener.updateCommentCount(Integer.valueOf(this.groupIndex), Integer.valueOf(childIndex), false);
                }
            } else if ("buzz".equals(fromSource)) {
                Intent mIntent = new Intent("acticon_dynamicMsg_comment");
                mIntent.putExtra("itemId", itemId);
                mIntent.putExtra("comment_count", commentCountText.getText().toString());
                sendBroadcast(mIntent);
            }

            if (activityLoadingDlg != null) {
                activityLoadingDlg.dismiss();
            }
        } else if ("create_like_tag".equals(tag)) { // 添加点赞
            // This branch needs the detail reply to have set commentEntity, likePersonsText and
            // likePersonsLayout.
            try {
                JSONObject jsonObject = (JSONObject) result;
                String likeId = (String) jsonObject.get("data");
                // The like id from the reply becomes iLiked, so the item now counts as liked by
                // this user.
                commentEntity.setiLiked(likeId);
                commentEntity.setLikeCount(commentEntity.getLikeCount() + 1);

                // An item nobody liked yet may have no likers list; it gets an empty one first.
                if (commentEntity.getLikePersons() == null) {
                    commentEntity.setLikePersons(new ArrayList<String>());
                }
                // The current user's name is appended to the likers, and the shown names are
                // rebuilt from the list.
                commentEntity.getLikePersons().add(AppConstants.currentUser.getUserName());
                likePersonsText.setText(commentEntity.getLikePersonsStr());

                // 颜色和数字记得设置
                Drawable likeDrawable = getResources().getDrawable(R.drawable.icon_like_on);
                likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
                likeText.setCompoundDrawables(likeDrawable, null, null, null);
                likeText.setText(String.valueOf(commentEntity.getLikeCount()));
                likePersonsLayout.setVisibility(View.VISIBLE);

                // The item adapter gets addLike and the category adapter gets likeItem, each with
                // the like id; for "buzz" a broadcast carries the id and the new count.
                if ("item".equals(fromSource)) {
                    if (itemReportListener != null && this.groupIndex != null && childIndex != null) {
                        itemReportListener.addLike(Integer.valueOf(this.groupIndex), Integer.valueOf(childIndex), likeId);
                    }
                } else if ("category".equals(fromSource)) {
                    if (this.groupIndex != null && childIndex != null && categoryReportListener != null) {
                        categoryReportListener.likeItem(Integer.valueOf(this.groupIndex), Integer.valueOf(childIndex), likeId);
                    }
                } else if ("buzz".equals(fromSource)) {
                    Intent mIntent = new Intent("acticon_dynamicMsg_like");
                    mIntent.putExtra("itemId", itemId);
                    mIntent.putExtra("iLiked", likeId);
                    mIntent.putExtra("like_count", commentEntity.getLikeCount() + "");
                    sendBroadcast(mIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (activityLoadingDlg != null) {
                activityLoadingDlg.dismiss();
            }

        } else if ("cancel_like_tag".equals(tag)) { // 取消点赞
            // The count, icon and likers change only when the count is above zero, so it never
            // goes negative.
            if (commentEntity.getLikeCount() != 0) {
                commentEntity.setLikeCount(commentEntity.getLikeCount() - 1); // 后台发起网络请求后才改变
                Drawable likeDrawable = getResources().getDrawable(R.drawable.icon_like_normal);
                likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
                likeText.setCompoundDrawables(likeDrawable, null, null, null);
                likeText.setText(String.valueOf(commentEntity.getLikeCount()));
                // List.remove(Object) takes out the first entry equal to the user's name; the
                // likers row is hidden once the list is empty.
                commentEntity.getLikePersons().remove(AppConstants.currentUser.getUserName());
                likePersonsText.setText(commentEntity.getLikePersonsStr());
                if (commentEntity.getLikePersons() == null || commentEntity.getLikePersons().size() == 0) {
                    likePersonsLayout.setVisibility(View.GONE);
                }
            }

            // The arrow is updated even when the count was already zero.
            updateArrowVisibility();
            // 移除like记录
            if ("item".equals(fromSource)) {
                if (itemReportListener != null && this.groupIndex != null && childIndex != null) {
                    itemReportListener.removeLike(Integer.valueOf(this.groupIndex), Integer.valueOf(childIndex));
                }
            } else if ("category".equals(fromSource)) {
                if (this.groupIndex != null && childIndex != null && categoryReportListener != null) {
                    categoryReportListener.unlikeItem(Integer.valueOf(this.groupIndex), Integer.valueOf(childIndex));
                }
            } else if ("buzz".equals(fromSource)) {
                Intent mIntent = new Intent("acticon_dynamicMsg_like");
                mIntent.putExtra("itemId", itemId);
                mIntent.putExtra("iLiked", "");
                mIntent.putExtra("like_count", commentEntity.getLikeCount() + "");
                sendBroadcast(mIntent);
            }
            // iLiked is cleared only after the notifications, so the entity reads as not liked
            // from here on.
            if (commentEntity.getiLiked() != null && !"".equals(commentEntity.getiLiked())) {
                commentEntity.setiLiked("");
            }
            if (activityLoadingDlg != null) {
                activityLoadingDlg.dismiss();
            }
        }

    }

}
