/*
 * Screen for creating a project, or for editing the Project passed in the "projectEntity" extra.
 * It collects a name plus start and end dates, validates them, and posts either an add request or
 * a modify request. The date rows open a DatePickerDialog whose result returns through onDateSet,
 * with pickingStart telling it which field to fill. Server responses come back through
 * returnReponse, keyed by request tag. There finishOnSave decides whether the screen closes or is
 * cleared for another entry. The project field is set once in onCreate and selects the add or the
 * edit path everywhere else.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.project.Project;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.TimeFormatter;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 新建项目
 */
public class ProjectAddActivity extends SuperActivity implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener, ICallBackService {

    private EditText nameEdit;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Set by onClick just before the picker opens, and read in onDateSet when the user confirms.
     */
    private boolean pickingStart; // true means picking start date
    /**
     * Zero means no date chosen yet; submitProject rejects zero, and showDatePicker opens on today
     * for it.
     */
    private long startTime; // milliseconds
    private long endTime; // milliseconds

    /**
     * Read in returnReponse after an add succeeds: true finishes the screen, false clears the
     * form. The save button sets it true and the "add next" button sets it false.
     */
    private boolean finishOnSave = true;

    /**
     * Null when creating. When non-null it switches the title, hides the "add next" button and
     * sends the modifyinfo request instead of the add request.
     */
    private Project project;

    /**
     * Opens the picker preset to the calendar date of the given time. Calendar.MONTH is
     * zero-based, the same convention DatePickerDialog uses, so the month passes through
     * unchanged.
     */
    private void showDatePicker(long time) {
        long theTime = time == 0 ? System.currentTimeMillis() : time;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(theTime);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpDialog = new DatePickerDialog(this, this, year, month, day);
        dpDialog.show();
    }

    /**
     * Clears the name and sets start and end to the same instant read from one Calendar. Because
     * the check in submitProject is start > end, equal times pass it. Runs for a new project and
     * again after "add next" succeeds.
     */
    private void resetDates() {
        nameEdit.setText("");
        Calendar cal = Calendar.getInstance();

        startTime = cal.getTimeInMillis();
        startDateView.setText(TimeFormatter.formatDate(startTime, "yyyy-MM-dd"));

        endTime = cal.getTimeInMillis();
        endDateView.setText(TimeFormatter.formatDate(endTime, "yyyy-MM-dd"));
    }

    private void submitProject() {
        LayoutInflater inflater = getLayoutInflater();
        // The name is trimmed, so a name made only of spaces is treated as empty.
        String projectName = nameEdit.getText().toString().trim();

        // The checks run in order: empty name, unset start, unset end, start after end. The first
        // one that fails shows its warning and no request is sent.
        if (projectName == null || projectName.length() == 0) {
            // show warning dialog
            IosAlertDialog.showMessage(this, inflater,getResources().getString(R.string.project_name_null), IosAlertDialog.TYPE_WARNING);
        } else if (startTime == 0) {
            IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.project_startdate_null), IosAlertDialog.TYPE_WARNING);
        } else if (endTime == 0) {
            IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.project_deadline_null), IosAlertDialog.TYPE_WARNING);
        } else if (startTime > endTime) {
            IosAlertDialog.showMessage(this, inflater,
                    getResources().getString(R.string.project_startdate_must_morethan_deadline), IosAlertDialog.TYPE_WARNING);
        } else {
            if (project == null) {

                // add project
                String requestURL = String.format("/rest/projects?tokenId=%s", AppConstants.currentName);
                // On the add path the token goes into the URL query string. Times are sent as
                // millisecond decimal strings, so a startTime of 86400000 is sent as "86400000".
                Map<String, String> params = new HashMap<>();
                params.put("projectName", projectName);
                params.put("startTime", "" + startTime);
                params.put("goalTime", "" + endTime);

                // create request and set callback
                HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(requestURL, this, this, true,
                        params);
                // This tag routes the response to the add branch of returnReponse.
                request.setTag("tag_addProject");
                // perform HttpService
                HttpServiceManager.getInstance().startService(request);
            } else {
                // edit project
                Map<String, String> params = new HashMap<>();
                // On the edit path the project is identified by its id, and no token is placed in
                // the URL. Times are sent as the same millisecond strings as on the add path.
                params.put("projectId", project.getId());
                params.put("projectName", projectName);
                params.put("startTime", String.valueOf(startTime));
                params.put("goalTime", String.valueOf(endTime));

                // 提交
                HttpServiceRequest request = HttpServiceRequest
                        .createPostMapHttpRequest("/rest/projects/modifyinfo", this, this, true, params);
                request.setTag("tag_editProject");
                HttpServiceManager.getInstance().startService(request);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_bar_right:
                submitProject();
                // The flag is read only when the add response arrives; the edit response finishes
                // the screen whatever its value.
                finishOnSave = true;
                break;
            case R.id.project_startdate_lay:
                // pickingStart must be set before the picker shows so that onDateSet writes to the
                // right field.
                pickingStart = true;
                showDatePicker(startTime);
                break;
            case R.id.project_enddate_lay:
                pickingStart = false;
                showDatePicker(endTime);
                break;
            case R.id.project_addNextBtn:
                submitProject();
                finishOnSave = false;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化ActivityHelper
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);

        setContentView(R.layout.activity_project_add);
        // 获取传递值
        project = (Project) this.getIntent().getSerializableExtra("projectEntity");
        // The title reflects the mode: add when no project was passed, edit otherwise.
        String titleStr = project == null ? getResources().getString(R.string.project_add_btn) : getResources()
                .getString(R.string.edit_project_title);

        TextView title = (TextView) findViewById(R.id.title_bar_title);
        title.setText(titleStr);
        setRightButton(R.string.save, this);

        nameEdit = (EditText) findViewById(R.id.addProjectEdit);
        startDateView = (TextView) findViewById(R.id.project_startdate);
        endDateView = (TextView) findViewById(R.id.project_enddate);

        if (project == null) { // new project
            resetDates();
        } else { // editing project
            // In edit mode the existing name and times are loaded, so an unchanged save resends
            // the stored values.
            nameEdit.setText(project.getName());
            startTime = project.getStartTime();
            startDateView.setText(TimeFormatter.formatDate(startTime, "yyyy-MM-dd"));
            endTime = project.getDeadlineTime();
            endDateView.setText(TimeFormatter.formatDate(endTime, "yyyy-MM-dd"));
        }

        findViewById(R.id.project_startdate_lay).setOnClickListener(this);
        findViewById(R.id.project_enddate_lay).setOnClickListener(this);
        findViewById(R.id.project_addNextBtn).setOnClickListener(this);

        // "Add next" is offered only when creating, because the edit response finishes the screen
        // unconditionally.
        if(project == null) {
            findViewById(R.id.project_addNextBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.project_addNextBtn).setVisibility(View.GONE);
        }
        
        initBackButton();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar starts at the current moment and only its date fields are replaced, so a
        // start date keeps the current time of day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (pickingStart) {
            startTime = cal.getTimeInMillis();
            startDateView.setText(TimeFormatter.formatDate(startTime, "yyyy-MM-dd"));
        } else {
            // time set to end of day
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            // Seconds and milliseconds keep their current values. Choosing the same day for start
            // and end therefore gives an end later than any start picked before 23:59.
            endTime = cal.getTimeInMillis();
            endDateView.setText(TimeFormatter.formatDate(endTime, "yyyy-MM-dd"));
        }
    }
    
    @Override
    public void returnReponse(Dialog dialog, String tag, Object result) throws Exception {
        // The response body is only logged, never parsed. Reaching this branch alone counts as
        // success.
        if ("tag_addProject".equals(tag)) {
            String jsonStr = result.toString();

            Log.d("add project callback", jsonStr);

            if (finishOnSave) {
                finish();
            } else {
                resetDates();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }else if ("tag_editProject".equals(tag)) {
            // An edit finishes the screen first and then dismisses the progress dialog, if there
            // is one.
            finish();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        
    }
}
