package com.zalnonia.weekreport.android.activity;

import android.widget.RatingBar;

import com.zalnonia.weekreport.android.fragment.ByTeamFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Each rating change posts the happiness value for the week shown.
 */
final class HappinessRatingListener implements RatingBar.OnRatingBarChangeListener {
    /**
     * {@link PersonFormActivity}
     */
    private PersonFormActivity personFormActivity;

    /**
     * The Constructor of {@link HappinessRatingListener}.
     *
     * @param activity {@link PersonFormActivity}
     */
    HappinessRatingListener(final PersonFormActivity activity) {
        this.personFormActivity = activity;
    }

    /**
     * This also runs when fromUser is false, so a setRating call from code posts as well.
     */
    @Override
    public final void onRatingChanged(final RatingBar ratingBar, final float rating,
                                      final boolean fromUser) {
        Map<String, String> paramsData = new HashMap<String, String>();
        // The rating is truncated to an int, so 3.5 stars is sent as "3". The week bounds are
        // those the member's report was loaded for (my report's may be unset or another week).
        paramsData.put("happyValue", String.valueOf((int) rating));
        paramsData.put("startTime", ByTeamFragment.startDate);
        paramsData.put("endTime", ByTeamFragment.endDate);
        paramsData.put("teamId", personFormActivity.teamId);
        paramsData.put("targetUserId", personFormActivity.userId);
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
                "/rest/happinesses", personFormActivity, personFormActivity, true,
                paramsData);
        request.setTag("update_satisfy_val_tag");
        HttpServiceManager.getInstance().startService(request);
    }

}
