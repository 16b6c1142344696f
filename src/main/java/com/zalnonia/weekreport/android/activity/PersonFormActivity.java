/*
 * Shows one member's weekly report for a team and date range, with a happiness rating and a weekly
 * review thread below it. onCreate reads the user and team ids from the intent and requests the
 * report. returnReponse then parses the report and adds a create entry to most forms. It also
 * builds a one-element userRewards list of per-form counts and binds both lists. Later server
 * replies and the public update methods change myForm or userRewards in place and rebind. Three
 * static fields, set through static setters, carry the form adapter's callback and saved group and
 * child indexes into every bindFormList call.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.FormItemAdapter;
import com.zalnonia.weekreport.android.adapter.TeamAdapter;
import com.zalnonia.weekreport.android.adapter.UserRewardAdapter;
import com.zalnonia.weekreport.android.adapter.WeekReviewAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.bean.report.MyForm;
import com.zalnonia.weekreport.android.bean.report.Role;
import com.zalnonia.weekreport.android.bean.report.UserReward;
import com.zalnonia.weekreport.android.bean.report.WeekReview;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.ByTeamFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.widget.CustomListView;
import com.zalnonia.weekreport.android.widget.MyExpandableListView;
import com.zalnonia.weekreport.android.widget.MyPopupWindow;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class PersonFormActivity extends Activity implements ICallBackService {

	private MyExpandableListView formListView;
	private FormItemAdapter formAdapter;
	private CustomListView userListView;
	private UserRewardAdapter userRewardAdapter;
	private ImageView lineImage;
	private TextView titleText;
	private ImageView backButton;
	private View headerView;
	private View selectLayout;
	private WeekReviewAdapter weeklyReviewAdapter;
	private RatingBar satisfyBar;
	private TextView praiseText;
	private TextView askText;
	private TextView hopeText;
	private ListView reviewList;
	private View weeklyLayout;
	EditText addReviewEdit;
	InputMethodManager inputMethodManager;
	private MyForm myForm;
	private Role role;
	/**
	 * Static, so the value from the latest setDisplayMode call is shared by every instance and
	 * read on each bindFormList call; it becomes the adapter's saved group index.
	 */
	private static int displayMode;
	private static int displayStyle;
	/**
	 * Static callback handed to each new FormItemAdapter; it stays null unless setReportFilter was
	 * called first.
	 */
	private static TeamAdapter reportFilter;

	private List<UserReward> userRewards;

	String reviewText;

	/**
	 * Intent extra keys that onCreate reads for userId and teamId; the report URL and the
	 * own-report checks depend on both.
	 */
	public static String USER_ID_EXTRA = "userId";
	public static String TEAM_ID_EXTRA = "teamId";

	String userId;
	String teamId;
	public static void setDisplayMode(int displayMode) {
		PersonFormActivity.displayMode = displayMode;
	}
	
	public static void setReportFilter(TeamAdapter reportFilter) {
		PersonFormActivity.reportFilter = reportFilter;
	}
	
	/**
	 * Builds a new FormItemAdapter over myForm on every call, so it can only run after
	 * returnReponse has set myForm, and count changes appear only through this rebind.
	 */
	private void bindFormList() {
		formAdapter = new FormItemAdapter(this, myForm);
		formAdapter.setOwnerId(userId);
		formAdapter.setTeamId(teamId);
		formAdapter.setListView(formListView);
		formAdapter.setFormCallback(reportFilter);
		formAdapter.setPersonActivity(this);
		formAdapter.setSavedGroupIndex(displayMode);
		formAdapter.setSavedChildIndex(displayStyle);
		formListView.setAdapter(formAdapter);
		
		// Expand all groups
		for (int i = 0; i < formAdapter.getGroupCount(); i++) {
			// Every group is opened at once, so all forms show their items without a tap.
			formListView.expandGroup(i);
		}

		formListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so the default collapse never runs and
				// the groups stay open.
				return true;
			}
		});

	}

	public static void setDisplayStyle(int displayStyle) {
		PersonFormActivity.displayStyle = displayStyle;
	}

	// Hides the soft keyboard unless the window already keeps it hidden
	void hideSoftKeyboard() {
		// Runs only when the window's soft input mode isn't already the hidden state and a view
		// has focus; that focused view supplies the window token the hide call needs.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void bindReviewSection() {
		// Happiness index bind
		UserReward userReward = myForm.getMyForm().getUserReward();
		// The review section reads myForm.getMyForm(), so it must run after the report response
		// has been parsed.
		satisfyBar.setRating(Float.valueOf(userReward.getSatisfyVal()));
		// The selected range counts as the current week only if it lies fully inside the logged-in
		// user's week, start and end inclusive; a range that reaches one day into the previous
		// week fails.
		boolean currentWeekSelected = MainActivity.getStartMillis() >= AppConstants.currentUser.getStartDayOfWeek()
				&& MainActivity.getEndMillis() <= AppConstants.currentUser.getLastDayOfWeek();
		// The rating can be changed only on one's own report for the current week; every other
		// case gets a read-only bar.
		if (!currentWeekSelected || !isCurrentUser()) {
			satisfyBar.setEnabled(false);
		} else {
			satisfyBar.setEnabled(true);
		}

		satisfyBar.setOnRatingBarChangeListener(new HappinessRatingListener(this));

		List<WeekReview> weeklyReview = myForm.getMyForm().getWeeklyReview();
		// Weekly review bind
		weeklyReviewAdapter = new WeekReviewAdapter(
				PersonFormActivity.this, weeklyReview);
		// The adapter gets the role parsed from the same response, so returnReponse sets role
		// before this method runs.
		weeklyReviewAdapter.setRole(role);
		weeklyReviewAdapter.setKeyword(userId);
		weeklyReviewAdapter.setPersonActivity(this);
		reviewList.setAdapter(weeklyReviewAdapter);
		AppConstants.fitListViewHeightWithLines(reviewList,PersonFormActivity.this);
		// Admins and managers see the whole review block with its input; the owner sees only
		// existing reviews and no input; everyone else sees no review block.
		boolean isManager = role.isPermission(Role.Admin) || role.isPermission(Role.Manager);
		if (isManager) {
			weeklyLayout.setVisibility(View.VISIBLE);
			addReviewEdit.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.VISIBLE);
		} else if (isCurrentUser()) {
			// For the owner with no reviews only the block is hidden; the input and selector
			// visibility stay as they were.
			if (weeklyReview == null || weeklyReview.size() == 0) {
				weeklyLayout.setVisibility(View.GONE);
			} else {
				weeklyLayout.setVisibility(View.VISIBLE);
				addReviewEdit.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
			}
		} else {
			weeklyLayout.setVisibility(View.GONE);
		}

		addReviewEdit.setOnEditorActionListener(new ReviewEditorActionListener(this));
	}

	/**
	 * Compares the logged-in user's id with the userId from the intent, so a manager viewing
	 * someone else's report gets false here.
	 */
	private boolean isCurrentUser() {
		return AppConstants.currentUser.getUserId().equals(userId);
	}

	/**
	 * Called after the review list changes in place; it re-runs fitListViewHeightWithLines, as
	 * bindReviewSection does after setting the adapter.
	 */
	public final void refreshReviews() {
		weeklyReviewAdapter.notifyDataSetChanged();
		AppConstants.fitListViewHeightWithLines(reviewList,
				PersonFormActivity.this);
	}

	/**
	 * Increments the item count of one form and decrements the count of
	 * another, then refreshes the form badges.
	 */
	public final void updateItemCounts(String addType, String delType) {

		// Only one user data
		UserReward userReward = userRewards.get(0);
		List<FormEntity> formList = userReward.getFormList();
		if (formList != null) {
			for (FormEntity form : formList) {
				// The else-if means that if addType and delType are the same id, the form is only
				// incremented: a count of 3 becomes 4, not 3.
				if (form.getFormId().equals(addType)) {
					form.setItemCount(form.getItemCount() + 1);
				} else if (form.getFormId().equals(delType)) {
					form.setItemCount(form.getItemCount() - 1);
				}
			}
		}

		this.bindFormList();
		userRewardAdapter.setUserRewards(userRewards);

	}

	/**
	 * Increments or decrements the item count of a form, then refreshes the
	 * form badges.
	 */
	public final void updateItemCount(String typeId, boolean plusOne) {
		// userRewards holds the single entry built in returnReponse, so this must not run before
		// the report response has arrived.
		UserReward userReward = userRewards.get(0);
		List<FormEntity> formList = userReward.getFormList();
		if (formList != null) {
			for (FormEntity form : formList) {
				// Every form with a matching id is changed, e.g. plusOne false turns a count of 2
				// into 1.
				if (form.getFormId().equals(typeId)) {
					if (plusOne) {
						form.setItemCount(form.getItemCount() + 1);
					} else {
						form.setItemCount(form.getItemCount() - 1);
					}
				}
			}
		}

		this.bindFormList();
		userRewardAdapter.setUserRewards(userRewards);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the screen slides in from the right; the back button sets
		// the reverse slide.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		super.onCreate(savedInstanceState);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		setContentView(R.layout.byteam_person_form_list);
		this.userId = getIntent().getStringExtra(PersonFormActivity.USER_ID_EXTRA);
		this.teamId = getIntent().getStringExtra(PersonFormActivity.TEAM_ID_EXTRA);
		
		titleText = (TextView) findViewById(R.id.title_bar_title);
		backButton = (ImageView) findViewById(R.id.button_title_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
				PersonFormActivity.this.finish();
			}

		});
		
		formListView = (MyExpandableListView) findViewById(R.id.personFormListView);
		userListView = (CustomListView) findViewById(R.id.userListView);
		lineImage = (ImageView) findViewById(R.id.lineImg);

		// The inflated rating and review layout goes below the form list as a footer, so every
		// review widget is looked up inside it, not in the activity layout.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.weeklyreview_new, null);
		satisfyBar = (RatingBar) headerView.findViewById(R.id.myRatbar);
		weeklyLayout = headerView.findViewById(R.id.weeklyLay);
		reviewList = (ListView) headerView.findViewById(R.id.reviewList);
		selectLayout = headerView.findViewById(R.id.selectLay);
		askText = (TextView) headerView.findViewById(R.id.askTxt);
		praiseText = (TextView) headerView.findViewById(R.id.praiseTxt);
		hopeText = (TextView) headerView.findViewById(R.id.hopeTxt);
		addReviewEdit = (EditText) headerView.findViewById(R.id.addReview);
		formListView.addFooterView(headerView);

		// Builds a path of team id, user id, and the start and end dates currently held in
		// ByTeamFragment's static fields.
		String myFormUrl=String.format("/rest/myreport/%s/%s/%s/%s", teamId, userId,ByTeamFragment.startDate,ByTeamFragment.endDate);

		// Single user request 
		HttpServiceRequest request = HttpServiceRequest
				.createGetHttpRequest(
						myFormUrl,
						this, this, true
						);

		// This tag selects the report branch in returnReponse.
		request.setTag("myform_list_tag");
		HttpServiceManager.getInstance().startService(request);

		// Ask and praise open their phrase pickers, as on my report; hope opens its help page.
		askText.setOnClickListener(new PersonFormClickListener(this));
		praiseText.setOnClickListener(new PersonFormClickListener(this));
		hopeText.setOnClickListener(clickListener);
		
	}

	/**
	 * Field initializer, so the listener already exists when onCreate wires hopeText to it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 表扬别人
			 case R.id.praiseTxt:
				 break;
			// 希望别人
			case R.id.hopeTxt:
				 // Opens the hope help popup anchored on the tapped view, using the title and URL
				 // constants.
				 new MyPopupWindow(v, PersonFormActivity.this,
						AppConstants.HOPE_URLTITLE, AppConstants.HOPE_URL,0).showPopupWindow();
				 break;

			}
		}
	};


	@Override
	protected void onStart() {
		super.onStart();
		// Reports the start to NBSApplicationStateMonitor after the framework start has run;
		// onStop reports the stop the same way.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}

	@Override
	public void returnReponse(Dialog dialog, String tagString, Object obj)
			throws Exception {

		Gson gson = new Gson();

		// Replies are dispatched by request tag; the report reply is parsed from its string form,
		// while the other two are read as a JSONObject or parsed as a string result.
		if ("myform_list_tag".equals(tagString)) {

			// A type token is needed because Gson can't see the generic argument of
			// ResultBean<MyForm> at run time.
			Type type = new MyFormTypeToken(this).getType();

			ResultBean<MyForm> resultBean = gson.fromJson(
					obj.toString(), type);

			this.myForm = resultBean.getData();
			this.role = myForm.getRole();

			// Resolve the owner user information, only one UserReward object to
			// store the user data
			this.titleText.setText(this.myForm.getMyForm().getUserReward()
					.getUserName());

			// Analysis the form list, check the invalid forms
			if (this.myForm.getMyForm() != null
					&& this.myForm.getMyForm().getFormList() != null) {
				// Each form except the on-hold one gets a trailing create entry, named by the
				// myform_add_item string, so a form with 3 items from the server holds 4 after
				// this loop.
				for (FormEntity form : myForm.getMyForm().getFormList()) {

					// No add item for the 'on hold' form
					if (!AppConstants.FORM_PLANS_ON_HOLD.equals(form
							.getFormId())) {
						FormItem itemToAdd = new FormItem();
						itemToAdd.setItemName(this.getResources().getString(
								R.string.myform_add_item));
						itemToAdd.setType(FormItem.TYPE_CREATE);
						// A form sent without an item list gets an empty one for the entry.
						if (form.getItemList() == null) {
							form.setItemList(new ArrayList<FormItem>());
						}
						form.getItemList().add(itemToAdd);
					}
				}

				// Remove the first 'on hold' form that has no item
				Iterator<FormEntity> formIt = this.myForm.getMyForm()
						.getFormList().iterator();
				// Only the first empty on-hold form is dropped; the break stops the iteration
				// right after the list is changed under the iterator.
				while (formIt.hasNext()) {
					FormEntity form = formIt.next();
					if (AppConstants.FORM_PLANS_ON_HOLD.equals(form.getFormId())
							&& (form.getItemList() == null
									|| form.getItemList().size() == 0)) {
						this.myForm.getMyForm().getFormList().remove(form);
						break;
					}
				}
			}

			UserReward userReward = this.myForm.getMyForm().getUserReward();

			List<FormEntity> newFormList = new ArrayList<FormEntity>();
			
			// Count the items of each form; the add item is not counted
			for (FormEntity form : this.myForm.getMyForm().getFormList()) {
				// Copies id and name into a separate summary entity for the user panel, leaving
				// the form lists themselves untouched.
				FormEntity formedForm = new FormEntity();
				formedForm.setFormId(form.getFormId());
				formedForm.setFormName(form.getFormName());
				if (form.getItemList() != null) {
					if (!AppConstants.FORM_PLANS_ON_HOLD.equals(form.getFormId())) {
						if (form.getItemList().size() > 0) {
							// Subtracts the create entry added above: 4 entries give a count of 3.
							// The size guard keeps an empty list at 0 instead of -1; on-hold forms
							// have no create entry and are counted as they are.
							formedForm.setItemCount(form.getItemList().size() - 1);
						}else {
							formedForm.setItemCount(form.getItemList().size());
						}
					} else {
						formedForm.setItemCount(form.getItemList().size());
					}
					int lastWeek = 0;
					// Counts the entries flagged as last week's, e.g. 2 flagged out of 4 gives 2.
					for (FormItem item : form.getItemList()) {
						if  (item.isLastWeek == true) {
							lastWeek++;
						}
					}
					formedForm.setLastWeekCount(lastWeek);
				} else {
					formedForm.setItemCount(0);
				}

				newFormList.add(formedForm);
			}
			userReward.setFormList(newFormList);
			userReward.setExpanded(true);
			// Always a one-element list, which is why the update methods and the happiness branch
			// use index 0.
			userRewards = new ArrayList<UserReward>();

			userRewards.add(userReward);
			userRewardAdapter = new UserRewardAdapter(PersonFormActivity.this,
					userRewards);
			userRewardAdapter.setTeamId(teamId);
			userRewardAdapter.setMode(AppConstants.FORM_MYFORM_KEY);
			userListView.setAdapter(userRewardAdapter);

			// Forms are bound before the review section, and the line image is shown only once
			// both are in place.
			this.bindFormList();

			this.bindReviewSection();

			lineImage.setVisibility(View.VISIBLE);


			if (dialog != null) {
				dialog.dismiss();
			}
		}
		// Edit the happiness index
		else if ("update_satisfy_val_tag".equals(tagString)) {

			// getString throws if status is absent, while optString gives an empty message if
			// errorMsg is absent.
			String status = ((JSONObject) obj).getString("status");
			String errorMsg = ((JSONObject) obj).optString("errorMsg");

			if (AppConstants.STATUS_SUCCESS.equals(status)) {
				// The new value from the server, not the bar's local value, goes into the user
				// panel.
				int happiness = ((JSONObject) obj).getJSONObject("data").getInt(
						"happyValue");

				if (userRewards != null && userRewards.size() > 0) {
					// Only one user data
					userRewards.get(0).setSatisfyVal(happiness);
					userRewardAdapter.setUserRewards(userRewards);
				}
			} else {
				// Error
				UiHelper.createAlert(PersonFormActivity.this, 1, errorMsg, R.string.dialog_confirm, new DismissDialogListener(this)).show();
			}
			
			if (dialog != null) {
				dialog.dismiss();
			}
			
		} else if ("create_weeklyreview_tag".equals(tagString)) {
			// Type token for a ResultBean whose data is a string, here the new review's id.
			Type type = new StringResultBeanToken(this).getType();
			
			ResultBean<String> reviewResultBean = gson.fromJson(obj.toString(), type);
			
			String reviewId = reviewResultBean.getData();
			// The local device time, not a server time, becomes the new review's creation time.
			long createTime = System.currentTimeMillis();
			// Rebuilds the review locally from the reviewText field, so that field must still hold
			// the text that was sent.
			WeekReview personReview = new WeekReview(reviewId, reviewText,
					AppConstants.currentUser.getUserName(),
					AppConstants.currentUser.getUserId(),
					createTime);
			// The source id holds the current user's picture id.
			personReview.setSourceId(AppConstants.currentUser.getPicurl());
			// The first review of a week that came without a review list starts one.
			if (myForm.getMyForm().getWeeklyReview() == null) {
				myForm.getMyForm().setWeeklyReview(new ArrayList<WeekReview>());
			}
			myForm.getMyForm().getWeeklyReview().add(personReview);
			// Rebinding creates a new review adapter over the list that now includes this review.
			this.bindReviewSection();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
