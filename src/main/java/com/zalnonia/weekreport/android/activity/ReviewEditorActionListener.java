/*
 * Handles the IME action of the review input box. On Done it hides the keyboard, posts the trimmed
 * text as a weekly review for the team and member that PersonFormActivity holds, then clears the
 * box and restores its hint. PersonFormActivity is passed as both context and callback, so the
 * server reply reaches it under the create_weeklyreview_tag tag. Other actions are not consumed
 * and keep their default editor handling.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述： 评论输入框监听<br>
 *
 */
final class ReviewEditorActionListener implements
    TextView.OnEditorActionListener
{
    /**
     * {@link PersonFormActivity}
     */
    private PersonFormActivity personFormActivity;
    
    /**
     * The Constructor of {@link ReviewEditorActionListener}.
     * 
     * @param activity
     *            {@link PersonFormActivity}
     */
    ReviewEditorActionListener(final PersonFormActivity activity) {
        this.personFormActivity = activity;
    }
    
    @Override
    public final boolean onEditorAction(final TextView view,
        final int actionId, final KeyEvent event)
    {
        // This stays false for any action other than Done, so the system handles those actions
        // itself.
        boolean isConsume = false;
        
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager keyBoard = (InputMethodManager)personFormActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only while the input method is active, using the window token
            // of the edited view.
            if (keyBoard.isActive()) {
                keyBoard.hideSoftInputFromWindow(view
                    .getApplicationWindowToken(), 0);
            }
            // 发送
            // 输入框有值才发送内容，无值不发送
            if (view.getText() != null
                && view.getText().toString().trim().length() > 0) {
                // The trimmed text is stored in the activity's reviewText field, and that same
                // field supplies the content parameter below.
                personFormActivity.reviewText = view.getText().toString()
                    .trim();
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("teamId", personFormActivity.teamId);
                paramsMap.put("targetuserId", personFormActivity.userId);
                paramsMap.put("content", personFormActivity.reviewText);
                // The week bounds come from MainActivity's millisecond getters, turned into
                // decimal strings by joining them with an empty string.
                paramsMap.put("startTime",
                    MainActivity.getStartMillis() + "");
                paramsMap.put("endTime",
                    MainActivity.getEndMillis() + "");
                
                HttpServiceRequest request = HttpServiceRequest
                    .createPostMapHttpRequest("/rest/weeklyReviews",
                        personFormActivity, personFormActivity, true,
                        paramsMap);
                request.setTag("create_weeklyreview_tag");
                HttpServiceManager.getInstance().startService(request);
            }
            
            // Clearing runs even when nothing was sent, so whitespace-only input is simply wiped
            // and the hint comes back.
            view.setText("");
            view.setHint(personFormActivity
                .getResources()
                .getString(R.string.myform_add_review_hint));
            isConsume = true;
        }
        
        // True only for Done, which tells the editor the action was handled here.
        return isConsume;
    }
    
}
