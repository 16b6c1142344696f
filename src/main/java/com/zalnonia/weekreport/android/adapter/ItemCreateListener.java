package com.zalnonia.weekreport.android.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the editor action on the new-item field by posting a new item to /rest/items; the
 * adapter receives the response under "createItem_tag".
 */
final class ItemCreateListener implements TextView.OnEditorActionListener {
    private final FormEntity form;
    private final int itemIndex;
    private final int itemType;
    private FormItemAdapter owner;

    ItemCreateListener(FormItemAdapter formItemAdapter, int i, int i2, FormEntity formEntity) {
        this.owner = formItemAdapter;
        this.itemIndex = i;
        this.itemType = i2;
        this.form = formEntity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 is the IME "done" action
        if (i != 6) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) this.owner.context.getSystemService("input_method");
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
        }
        // Whitespace-only input sends nothing, but the field is still cleared and the action
        // consumed.
        if (textView.getText() != null && textView.getText().toString().trim().length() > 0) {
            // Group and child indices are stored before the request so the adapter knows which row
            // the response belongs to.
            this.owner.selectedGroup = this.itemIndex;
            this.owner.selectedChild = this.itemType;
            this.owner.newItem.setItemName(textView.getText().toString().trim());
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("formId", this.form.getFormId());
            // The text is sent untrimmed while the local name is trimmed: "  a " is sent as "  a "
            // but named "a".
            hashMap.put("content", textView.getText().toString());
            hashMap.put("priority", "0");
            hashMap.put("teamid", this.owner.getFormKey());
            hashMap.put("userId", this.owner.getOwnerId());
            HttpServiceRequest createPostMapHttpRequest = HttpServiceRequest.createPostMapHttpRequest("/rest/items", this.owner.context, this.owner, true, hashMap);
            createPostMapHttpRequest.setTag("createItem_tag");
            HttpServiceManager.getInstance().startService(createPostMapHttpRequest);
        }
        textView.setText("");
        textView.setHint(this.owner.context.getResources().getString(R.string.myform_add_item));
        return true;
    }
}
