/*
 * Opens the help detail screen for one help entry when its row is tapped. It passes the entry
 * itself as the item extra and slides the new screen in from the right.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.HelpItemActivity;
import com.zalnonia.weekreport.android.activity.HelpListActivity;

final class HelpItemClickListener implements View.OnClickListener {

    private HelpListAdapter adapter;

    private final HelpListActivity.HelpItem helpItem;

    HelpItemClickListener(HelpListAdapter adapter, HelpListActivity.HelpItem item) {
        this.adapter = adapter;
        this.helpItem = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                HelpItemActivity.class);
        // putExtra with an object compiles only if HelpItem is Serializable or Parcelable.
        intent.putExtra("item", helpItem);
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }
}
