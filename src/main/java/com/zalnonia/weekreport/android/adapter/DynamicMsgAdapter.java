/*
 * Binds feed entries to list rows and drives the like toggle for them. getView fills each row from
 * a DynamicMsg, reuses row views through a ViewHolder, and attaches a like listener and a comment
 * listener to each row. A like tap stores the tapped row's counter view and item in likeView and
 * currentItem, then addLike or cancelLike posts a request with this adapter as the callback.
 * returnReponse later reads those two fields to update the item and its counter in place without a
 * full refresh, so they always reflect the last like tap.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.DynamicMsg;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新动态列表
 */
public final class DynamicMsgAdapter extends ArrayAdapter<DynamicMsg> implements
        ICallBackService {
    /**
     * Package-visible so the click listeners can start activities from it.
     */
    Context context;
    /**
     * Counter view of the row whose like was tapped last; set by LikeClickListener and read in
     * returnReponse.
     */
    public TextView likeView;
    /**
     * Item whose like was tapped last; its liked id and count are updated when the like response
     * arrives.
     */
    public DynamicMsg currentItem;

    public DynamicMsgAdapter(Context context, int resource,
                             List<DynamicMsg> objects) {
        // The layout given to the superclass is the same one inflated in getView.
        super(context, R.layout.dynamic_msg_list_item, objects);
        this.context = context;
    }

    /**
     * 添加喜欢
     */
    public void addLike(String itemId) {
        // Posts a like with the item as target; the response under create_like_tag carries the new
        // like id in its data field.
        Map<String, String> args = new HashMap<String, String>();
        args.put("targetId", itemId);
        args.put("targetType", "item");

        HttpServiceRequest httpServiceRequest = HttpServiceRequest
                .createPostMapHttpRequest("/rest/likes",
                        context, this, true, args);
        httpServiceRequest.setTag("create_like_tag");
        HttpServiceManager.getInstance().startService(httpServiceRequest);
    }

    /**
     * 取消喜欢
     */
    public void cancelLike(String likeId) {
        // The like id, not the item id, goes into the path, so like id 42 gives /rest/likes/42,
        // sent as a DELETE request.
        String resource = String.format("/rest/likes/%s", likeId);
        HttpServiceRequest httpServiceRequest = HttpServiceRequest
                .createDelHttpRequest(resource, context, this, true);
        // The tag routes the response to the cancel branch of returnReponse.
        httpServiceRequest.setTag("cancel_like_tag");
        HttpServiceManager.getInstance().startService(httpServiceRequest);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DynamicMsg item = getItem(position);
        ViewHolder holder;
        // Rows are inflated once, and their child views are cached in a ViewHolder stored as the
        // view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.dynamic_msg_list_item, null);
            holder.personImg = (MyNetWorkImageView) convertView
                    .findViewById(R.id.personImg);
            holder.userDesc = (TextView) convertView
                    .findViewById(R.id.userDesc);
            holder.formName = (TextView) convertView
                    .findViewById(R.id.formName);

            holder.priorityImg = (ImageView) convertView
                    .findViewById(R.id.priorityImg);
            holder.itemContent = (TextView) convertView
                    .findViewById(R.id.itemcontent);
            holder.delayTxt = (TextView) convertView
                    .findViewById(R.id.delayTxt);
            holder.lineView = convertView.findViewById(R.id.lineView0);

            holder.createTimeTxt = (TextView) convertView
                    .findViewById(R.id.createTimeTxt);
            holder.likeTxt = (TextView) convertView.findViewById(R.id.likeTxt);
            holder.commentTxt = (TextView) convertView
                    .findViewById(R.id.commentTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Looks for a descendant already tagged with this owner image id; a hit means the recycled
        // row already shows that image, so no new load is started.
        MyNetWorkImageView myNetWorkImageView = (MyNetWorkImageView) convertView
                .findViewWithTag(item.getOwnerImg());
        if (myNetWorkImageView != null) {
            holder.personImg = myNetWorkImageView;
        } else {
            // A non-blank image id starts a network load through the shared Volley image loader; a
            // null or whitespace-only id falls back to the grey default portrait.
            if (item.getOwnerImg() != null
                    && item.getOwnerImg().trim().length() > 0) {
                String resource = String.format(
                        "/rest/login/getPic?imageId=%s",
                        item.getOwnerImg());
                holder.personImg
                        .setImageUrl(
                                AppConstants.getBaseUrl() + resource,
                                VolleySingleton.getInstance()
                                        .getImageLoader());
                holder.personImg
                        .setImageResource(R.drawable.user_head_mask_white);
                holder.personImg.setTag(item.getOwnerImg());
            } else {
                holder.personImg
                        .setDefaultImageResId(R.drawable.pic_portrait_default_gray);
            }
        }

        // The tag is set on every pass so the findViewWithTag check above matches the next time
        // this row is bound to the same image.
        holder.personImg.setTag(item.getOwnerImg());
        // Cleared before appending, because a recycled row still holds the previous entry's text.
        holder.userDesc.setText("");
        SpannableString userNameSS = new SpannableString(item.getOwnerName());
        ForegroundColorSpan userNameSpan = new ForegroundColorSpan(context
                .getResources()
                .getColor(R.color.comment_username_font));
        userNameSS.setSpan(userNameSpan, 0, userNameSS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.userDesc.append(userNameSS);

        // The team name is appended after the owner name as "@team " with its own colour and size,
        // so owner Ann in team Dev reads "Ann@Dev ".
        SpannableString teamNameSS = new SpannableString("@" + item.getTeamName()
                + " ");
        ForegroundColorSpan teamNameSpan = new ForegroundColorSpan(context
                .getResources().getColor(R.color.comment_teamName_color));
        int textSize = context.getResources().getDimensionPixelSize(
                R.dimen.comment_optlay_text_size);
        AbsoluteSizeSpan teamNameSizeSpan = new AbsoluteSizeSpan(textSize);
        teamNameSS.setSpan(teamNameSpan, 0, teamNameSS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        teamNameSS.setSpan(teamNameSizeSpan, 0, teamNameSS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.userDesc.append(teamNameSS);

        holder.formName.setText(item.getFormName());
        // AppConstants maps the priority to a small drawable resource.
        holder.priorityImg.setImageResource(AppConstants
                .getMonsterSmallDrawableRes(item.getPriority()));

        // Delayed entries show the delay label and its separator line; both are hidden otherwise
        // so recycled rows do not keep them.
        if (item.isdelay) {
            holder.delayTxt.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.delayTxt.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }
        holder.createTimeTxt.setText(item.getCreateTimeStr());
        Drawable likeDrawable = null;

        // A non-empty liked id means the current user has liked the entry, which selects the "on"
        // like icon.
        if (item.getiLiked() != null && !"".equals(item.getiLiked())) {
            likeDrawable = context.getResources().getDrawable(
                    R.drawable.icon_like_on);
        } else {
            likeDrawable = context.getResources().getDrawable(
                    R.drawable.like_img);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // used as its bounds.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(),
                likeDrawable.getMinimumHeight());
        holder.likeTxt.setCompoundDrawables(likeDrawable, null, null, null);
        holder.likeTxt.setText(String.valueOf(item.getLikeCount()));
        // A new listener is attached on each bind so it captures the current holder and item, not
        // those of the row's earlier content.
        holder.likeTxt.setOnClickListener(new LikeClickListener(this, holder, item));

        Drawable commentDrawable = null;

        // Counts above zero show the number with the active icon; otherwise the text is "0" with
        // the normal icon.
        if (item.getComCount() > 0) {
            holder.commentTxt.setText(item.getComCount() + "");
            commentDrawable = context.getResources().getDrawable(
                    R.drawable.icon_comment_on);
        } else {
            holder.commentTxt.setText("0");
            commentDrawable = context.getResources().getDrawable(
                    R.drawable.icon_comment_normal);
        }
        commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(),
                commentDrawable.getMinimumHeight());
        holder.commentTxt.setCompoundDrawables(commentDrawable, null, null,
                null);

        holder.commentTxt.setOnClickListener(new CommentClickListener(this, item));
        // Assigned entries show the item name, the allot icon and the assignee name. The image
        // span covers the single space after the item name, so item "Fix bug" (7 chars) puts the
        // icon at index 7.
        if (item.isAssigned()) {
            SpannableString itemText = new SpannableString(
                    item.getItemName() + " " + item.getAssignName() + " ");
            Drawable allotDrawable = context.getResources().getDrawable(
                    R.drawable.icon_allot);
            allotDrawable.setBounds(0, -AppConstants.getAvatarSize(),
                    allotDrawable.getIntrinsicWidth(),
                    allotDrawable.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(allotDrawable,
                    ImageSpan.ALIGN_BASELINE);
            itemText.setSpan(span, item.getItemName().length(), item
                    .getItemName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.itemContent.setText(itemText);
        } else {
            holder.itemContent.setText(item.getItemName());
        }
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; it is package-visible so
     * LikeClickListener can read likeTxt.
     */
    final class ViewHolder {
        MyNetWorkImageView personImg;
        TextView userDesc;
        TextView formName;
        ImageView priorityImg;
        TextView itemContent;
        TextView delayTxt;
        View lineView;
        TextView createTimeTxt;
        TextView likeTxt;
        TextView commentTxt;
    }

    @Override
    public void returnReponse(final Dialog progressDialog, String actionName,
                              final Object response) throws Exception {
        // Create branch: the like id from the data field is stored on the item so the next tap
        // cancels it. The count goes up by one, for example from 3 to 4, and the counter switches
        // to the "on" icon.
        if ("create_like_tag".equals(actionName)) {
            try {
                JSONObject jsonObject = (JSONObject) response;

                String likeId = (String) jsonObject.get("data");
                currentItem.setiLiked(likeId);
                currentItem.setLikeCount(currentItem.getLikeCount() + 1);
                Drawable likeDrawable = context.getResources().getDrawable(
                        R.drawable.icon_like_on);
                likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(),
                        likeDrawable.getMinimumHeight());
                likeView.setCompoundDrawables(likeDrawable, null, null, null);
                likeView.setText(String.valueOf(currentItem.getLikeCount()));

            } catch (JSONException e) {
                // Only a failed JSON lookup is caught here, and the dialog below is still
                // dismissed after it.
                e.printStackTrace();
            }

            if (progressDialog != null)
                progressDialog.dismiss();
        } else if ("cancel_like_tag".equals(actionName)) {
            // The count is lowered and the icon switched only when the count is not zero, so 1
            // becomes 0 while 0 stays 0 with the icon left as is.
            if (currentItem.getLikeCount() != 0) {
                currentItem.setLikeCount(currentItem.getLikeCount() - 1);
                Drawable likeDrawable = context.getResources().getDrawable(
                        R.drawable.icon_like_normal);
                likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(),
                        likeDrawable.getMinimumHeight());
                likeView.setCompoundDrawables(likeDrawable, null, null, null);
                likeView.setText(String.valueOf(currentItem.getLikeCount()));
            }

            // The liked id is cleared so the next tap on this entry adds a like again.
            if (currentItem.getiLiked() != null
                    && !"".equals(currentItem.getiLiked())) {
                currentItem.setiLiked("");
            }

            // The progress dialog, if one was opened, is dismissed on both branches; any other tag
            // is ignored without dismissing it.
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }
}
