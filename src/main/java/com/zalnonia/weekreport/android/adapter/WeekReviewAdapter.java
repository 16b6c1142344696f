/*
 * Shows week reviews with an avatar, a two-colour "author:review" line, the creation time and edit
 * and delete controls, and handles the responses to the delete and edit requests. Row listeners
 * and the response callback share package-visible state: the delete listener stores its row index
 * in position before sending, and the edit response reads position and pendingName. A later click
 * made before a response arrives changes which row that response affects. After a delete the
 * review is removed, and the fragment and person screen, when set, are told to refresh.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.PersonFormActivity;
import com.zalnonia.weekreport.android.bean.report.Role;
import com.zalnonia.weekreport.android.bean.report.WeekReview;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;

import java.util.List;

public final class WeekReviewAdapter extends BaseAdapter implements ICallBackService {

    /**
     * Package-visible so the row listeners can build requests and dialogs from it.
     */
    Context context;
    private List<WeekReview> reviews;

    /**
     * Row index of the review the next response applies to; DeleteReviewClickListener sets it
     * before sending.
     */
    int position;


    /**
     * 目前修改的姓名
     */
    String pendingName;


    /**
     * 人员详情
     */
    private PersonFormActivity personActivity;

    /**
     * 权限检验
     */
    private Role role;

    /**
     * 周报
     */
    private MyFormFragment formFragment;

    public WeekReviewAdapter(Context context, List<WeekReview> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    /**
     * Callers pass the same list after changing it in place, so this mainly redraws.
     */
    private void setReviews(List<WeekReview> reviews) {
        this.reviews = reviews;
        super.notifyDataSetChanged();
    }

    public void setPersonActivity(PersonFormActivity activity) {
        this.personActivity = activity;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setFormFragment(MyFormFragment formFragment) {
        this.formFragment = formFragment;
    }

    public void setKeyword(String word) {
    }


    @Override
    public int getCount() {
        // A null list gives zero rows.
        return this.reviews == null ? 0 : this.reviews.size();
    }

    @Override
    public Object getItem(int position) {

        return this.reviews.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final WeekReviewHolder holder;
        // Row views are recycled, with one holder built and tagged per inflated view and reused
        // afterwards. Every view state below must therefore be set on each bind, which is why
        // visibility is set in both branches.
        if (convertView == null) {
            holder = new WeekReviewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.weeklyreview_item, null);
            holder.avatar = (MyNetWorkImageView) convertView.findViewById(R.id.personImg);
            holder.nameEdit = (EditText) convertView.findViewById(R.id.revName);
            holder.createTimeTxt = (TextView) convertView.findViewById(R.id.createTime);
            holder.editTxt = (TextView) convertView.findViewById(R.id.editTxt);
            holder.deleteTxt = (TextView) convertView.findViewById(R.id.delTxt);
            holder.divider1 = convertView.findViewById(R.id.lineView2);
            holder.divider2 = convertView.findViewById(R.id.lineView3);
            holder.editLayout = convertView.findViewById(R.id.editLayOpt);
            holder.submitBtn = (ImageView) convertView.findViewById(R.id.btn_submit);
            holder.cancelBtn = (ImageView) convertView.findViewById(R.id.btn_cancel);
            convertView.setTag(holder);

        } else {
            holder = (WeekReviewHolder) convertView.getTag();
        }


        WeekReview weeklyReview = (WeekReview) this.getItem(position);

        /**
         * 权限判断
         */
        String creatorId = weeklyReview.getRevUserId();
        // Admins may edit and delete any review, and other users only their own, matched by user
        // id. role and currentUser must be set before the list draws, or this throws.
        boolean canEdit = role.isPermission(Role.Admin) || (AppConstants.currentUser.getUserId().equals(creatorId));

        if (canEdit) {
            holder.editTxt.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.VISIBLE);
            holder.deleteTxt.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
        } else {
            holder.editTxt.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
            holder.deleteTxt.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        }

        if (weeklyReview.getSourceId() != null
                && !"".equals(weeklyReview.getSourceId())) {
            // Same avatar rule as the user rows: a null or empty source id skips the request and
            // shows the default portrait.
            String url = String.format("/rest/login/getPic?imageId=%s", weeklyReview.getSourceId());
            holder.avatar.setImageUrl(AppConstants.getBaseUrl()+url, VolleySingleton
                    .getInstance().getImageLoader());
            holder.avatar.setImageResource(R.drawable.button_mask_grey);
        }else {
            holder.avatar.setDefaultImageResId(R.drawable.pic_portrait_default);
        }


        // The line reads author, a colon, then review text. For example author Ann with review
        // done gives "Ann:done", where "Ann" is green (0, 165, 83) and ":done" is dark grey (76,
        // 76, 76).
        SpannableString spanString = new SpannableString(new StringBuilder(String.valueOf(weeklyReview.getRevUserName())).append(":").append(weeklyReview.getRevName()).toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0, 165, 83));
        spanString.setSpan(span, 0, weeklyReview.getRevUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.rgb(76, 76, 76));
        spanString.setSpan(span1, weeklyReview.getRevUserName().length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.nameEdit.setText(spanString);
        // Listeners are replaced on every bind, so the controls of a recycled row act on the
        // review it now shows, not the one it showed before.
        holder.createTimeTxt.setText(weeklyReview.getRevTimeStr());
        /** 删除文字事件 */
        holder.deleteTxt.setOnClickListener(new DeleteReviewClickListener(this, position, weeklyReview));
        /** 编辑文字事件 */
        holder.editTxt.setOnClickListener(new ReviewEditClickListener(this, holder, weeklyReview));
        /** 取消点击事件 */
        holder.cancelBtn.setOnClickListener(new ReviewCancelClickListener(this, holder, spanString));
        /** 提交事件 */
        holder.submitBtn.setOnClickListener(new ReviewSaveClickListener(this, holder, weeklyReview, position, spanString));
        /** 改变焦点事件 */
        holder.nameEdit.setOnFocusChangeListener(new ReviewFocusChangeListener(this, holder));

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Asks whether to delete a review whose text was cleared while editing. OK deletes it as the
     * delete button does; Cancel rebinds the rows, which restores the review's text.
     */
    void showDeleteDialog(WeekReview review) {
        // The index comes from indexOf, which gives -1 when the review is no longer in the list.
        ReviewDeleteDialogListener listener = new ReviewDeleteDialogListener(this,
                reviews.indexOf(review), review);
        UiHelper.createAlert(context, 1,
                context.getResources().getString(R.string.weeklyreview_item_delete_confirm),
                R.string.dialog_confirm, listener, R.string.dialog_cancel, listener).show();
    }

    @Override
    public void returnReponse(Dialog pd, String tag, Object data) {
        // The tags must match those set on the requests; DeleteReviewClickListener sets the delete
        // tag. Responses with any other tag are ignored.
        if ("del_weeklyreview_tag".equals(tag)) {
            // Removes the review at the stored index. For example, deleting row 2 of 5 shifts the
            // old rows 3 and 4 to 2 and 3, and the progress dialog is dismissed last.
            reviews.remove(position);
            setReviews(reviews);
            if (formFragment != null) {
                formFragment.resetWeekList();
            }

            if (personActivity != null) {
                personActivity.refreshReviews();
            }

            if (pd != null) {
                pd.dismiss();
            }
        } else if ("edit_weeklyreview_tag".equals(tag)) {
            /**
             * 编辑后的回调函数
             */
            WeekReview weeklyreview = reviews.get(position);
            // Writes pendingName into the review at the stored index, changing that object in
            // place before the redraw.
            weeklyreview.setRevName(pendingName);
            setReviews(reviews);
            if (pd != null) {
                pd.dismiss();
            }
        }
    }

    /**
     * Caches one row's views so findViewById runs only when a row view is first inflated.
     */
    final class WeekReviewHolder {
        MyNetWorkImageView avatar;

        EditText nameEdit;

        TextView createTimeTxt;

        TextView editTxt;

        TextView deleteTxt;
        View divider1;

        View divider2;
        View editLayout;
        ImageView submitBtn;
        ImageView cancelBtn;
    }
}
