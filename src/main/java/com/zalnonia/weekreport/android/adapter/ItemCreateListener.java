/*
 * Handles the Done key on a form's new-item text field. It hides the keyboard, and for non-blank
 * text it posts a create-item request to "/rest/items", tagged "createItem_tag", with the owning
 * FormItemAdapter as the callback. Before posting, it writes the group and child positions and the
 * trimmed name into the adapter's selectedGroup, selectedChild and newItem fields, which is state
 * shared with that adapter. The field is cleared and its hint reset whether or not a request was
 * sent.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

final class ItemCreateListener implements TextView.OnEditorActionListener {
    private final FormEntity form;
    private final int groupPosition;
    private final int childPosition;
    private FormItemAdapter owner;

    ItemCreateListener(FormItemAdapter formItemAdapter, int groupPosition, int childPosition, FormEntity formEntity) {
        this.owner = formItemAdapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.form = formEntity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any other action returns false, so the editor's default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) this.owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
        }
        // Null or whitespace-only text, such as "   ", sends nothing.
        if (textView.getText() != null && textView.getText().toString().trim().length() > 0) {
            // These positions are recorded on the adapter before the request starts, because the
            // adapter is also the callback that receives the reply.
            this.owner.selectedGroup = this.groupPosition;
            this.owner.selectedChild = this.childPosition;
            this.owner.newItem.setItemName(textView.getText().toString().trim());
            Map<String, String> params = new HashMap<>();
            params.put("formId", this.form.getFormId());
            // The content is sent untrimmed, while the item name uses the trimmed value: " Plan "
            // is posted as " Plan " but names the item "Plan".
            params.put("content", textView.getText().toString());
            // The priority is always sent as "0".
            params.put("priority", "0");
            params.put("teamid", this.owner.getTeamId());
            params.put("userId", this.owner.getOwnerId());
            HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/items", this.owner.context, this.owner, true, params);
            request.setTag("createItem_tag");
            HttpServiceManager.getInstance().startService(request);
        }
        // This runs for blank and non-blank input alike, and the true return consumes the Done
        // action.
        textView.setText("");
        textView.setHint(this.owner.context.getResources().getString(R.string.myform_add_item));
        return true;
    }
}
