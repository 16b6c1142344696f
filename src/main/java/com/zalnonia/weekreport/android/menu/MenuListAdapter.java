/*
 * Renders the navigation drawer menu as a list of section headers and clickable entries, and
 * narrows it by a search keyword. getView builds each row from its item's kind, choosing icons, a
 * network portrait for team members and a notification bell. MenuListItemFilter always works from
 * allItems, a private copy of the full menu, and publishResults clears and refills the list the
 * adapter shows. Matching team members pull their team row along, and a section header appears
 * only when something under it survived. Bell taps clear the list's checked row and go to the
 * listener set through setOnNotificationClickListener.
 */
package com.zalnonia.weekreport.android.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.MyApplication;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;

import java.util.ArrayList;

public class MenuListAdapter extends ArrayAdapter<MenuListItem> {
	private LayoutInflater inflater;
	private Filter filter;
	private ArrayList<MenuListItem> items;
	// all items, unfiltered
	private ArrayList<MenuListItem> allItems;
	// Tag items
	private ArrayList<String> activeTags;
	private boolean notificationBellOn;

	private static final int CHILD_MENU_ITEM_MARGIN_LEFT_DP = 25;

	View.OnClickListener onNotificationClickListener;

	public MenuListAdapter(Context context, ArrayList<MenuListItem> items) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
		this.items = items;
		// The list given to super is the one clear() and add() change during filtering, so a
		// separate copy is needed to keep the full menu.
		this.allItems = new ArrayList<MenuListItem>(items);
		activeTags = new ArrayList<String>();
	}

	@Override
	public Filter getFilter() {
		if (this.filter == null)
			this.filter = new MenuListItemFilter();
		return this.filter;
	}

	public boolean getNotificationBellOn() {
		return notificationBellOn;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Both known item kinds inflate a new row, so a recycled convertView is replaced rather
		// than reused.
		View rowView = convertView;

		MenuListItem item = getItem(position);
		MyNetWorkImageView menuItemImageView = null;
		TextView menuItemTextView = null;
		TextView menuSectionTextView = null;

		if (item instanceof MenuListItemSection) {
			rowView = inflater.inflate(R.layout.menu_list_section, null);
			menuSectionTextView = (TextView) rowView.findViewById(R.id.textViewSectionName);
			// The logo goes only on the reports section, so the item's own title is compared.
			String sectionName = item.getTitle();
			String reportSectionTitle = MyApplication.getInstance().getResources().getString(R.string.menu_section_reports);
			if (sectionName.equals(reportSectionTitle)) {
				Drawable logo = MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_logo_normal);
				logo.setBounds(0, 0, logo.getMinimumWidth(), logo.getMinimumHeight());
				menuSectionTextView.setCompoundDrawables(logo, null, null, null);
			}
		} else if (item instanceof MenuListItemObject) {
			rowView = inflater.inflate(R.layout.menu_list_item, null);
			menuItemTextView = (TextView) rowView.findViewById(R.id.textViewMenuItem);
			menuItemImageView = (MyNetWorkImageView) rowView.findViewById(R.id.imageViewMenuItem);

		}

		// Both row layouts must contain imageButtonBell, because the result is used without a null
		// check.
		final ImageButton imageButtonBell = (ImageButton) rowView.findViewById(R.id.imageButtonBell);
		if (!item.getShowBell()) {
			imageButtonBell.setVisibility(View.GONE);
		} else {
			imageButtonBell.setVisibility(View.VISIBLE);
			imageButtonBell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View bellView) {
					if (bellView.getVisibility() == View.VISIBLE) {
						if (onNotificationClickListener != null) {
							// The adapter must be attached to a ListView. Clearing choices drops
							// the checked entry's highlight before the listener runs.
							ListView listView = (ListView) parent;
							listView.clearChoices();
							onNotificationClickListener.onClick(bellView);
						}
					}
				}
			});
		}

		if (item instanceof MenuListItemSection) {
			menuSectionTextView.setText(item.getTitle());
		} else if (item instanceof MenuListItemObject) {
			menuItemTextView.setText(item.getTitle());
			final MenuListItemObject menuItem = (MenuListItemObject) item;
			LinearLayout menuItemRelativeLayout = (LinearLayout) rowView.findViewById(R.id.menu_item_relativelayout);

			// Default images are picked by item kind. Team and EveryOne share one icon.
			if (menuItem.getItemType() == MenuListItemObject.MenuItemType.Report) {
				menuItemImageView.setDefaultImageResId(R.drawable.button_transparent);
			}

			// specify action's image
			if (menuItem.getItemType() == MenuListItemObject.MenuItemType.Action) {
				// Action items need a non-null tag, since equals is called on it. An action whose
				// tag matches none of these gets no default image.
				if (menuItem.getTag().equals(NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_HELP)) {
					menuItemImageView.setDefaultImageResId(R.drawable.icon_help_on);
				} else if (menuItem.getTag().equals(NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_LOGOUT)) {
					menuItemImageView.setDefaultImageResId(R.drawable.icon_quit_on);
				} else if (menuItem.getTag().equals(NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_INVITE)) {
					menuItemImageView.setDefaultImageResId(R.drawable.icon_add_on);
				} else if (menuItem.getTag().equals(NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_SETTING)) {
					menuItemImageView.setDefaultImageResId(R.drawable.icon_set_on);
				} else if (menuItem.getTag().equals(NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_SETTING_TEAM)) {
					menuItemImageView.setDefaultImageResId(R.drawable.icon_teamset_on);
				} else if (menuItem.getTag().equals(NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_ABOUT)) {
					menuItemImageView.setDefaultImageResId(R.drawable.icon_logo_on);
				} else if (menuItem.getTag().equals(NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_FEEDBACK)) {
					menuItemImageView.setDefaultImageResId(R.drawable.icon_feedback_on);
				}
			}

			if (menuItem.getItemType() == MenuListItemObject.MenuItemType.Team) {
				menuItemImageView.setDefaultImageResId(R.drawable.icon_team_on);
			}
			if (menuItem.getItemType() == MenuListItemObject.MenuItemType.EveryOne) {
				menuItemImageView.setDefaultImageResId(R.drawable.icon_team_on);
			}

			if (menuItem.getItemType() == MenuListItemObject.MenuItemType.TeamMember) {
				menuItemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				if (menuItem.getPicurl() != null && menuItem.getPicurl().trim().length() > 0) {
					String relativeUrl = menuItem.getPicurl();
					// getId() must be non-null here and AppConstants.currentUser must be set. For
					// the signed-in user, the current user's own picture id replaces the item's.
					if (menuItem.getId().equals(AppConstants.currentUser.getUserId())) {
						relativeUrl = AppConstants.currentUser.getPicurl();
					}
					// For a picture id "abc" this gives the base URL followed by
					// "/rest/login/getPic?imageId=abc".
					relativeUrl = String.format("/rest/login/getPic?imageId=%s", relativeUrl);
					relativeUrl = AppConstants.getBaseUrl() + relativeUrl;
					menuItemImageView.setImageUrl(relativeUrl, VolleySingleton.getInstance().getImageLoader());

					// The mask drawable depends on whether this row is the drawer's selected
					// position: gray if it is, black otherwise.
					if (NavigationDrawerFragment.mCurrentSelectedPosition == position) {
						menuItemImageView.setImageResource(R.drawable.pic_portrait_mask_gray);
					} else {
						menuItemImageView.setImageResource(R.drawable.pic_portrait_mask_black);
					}

				} else {
					menuItemImageView.setDefaultImageResId(R.drawable.pic_portrait_default_gray);
				}

				// item is TeamMember, so hide the bell
				imageButtonBell.setVisibility(View.GONE);
				// MenuItem must be displayed align Team Member's Name, so set
				// parent's padding
				int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CHILD_MENU_ITEM_MARGIN_LEFT_DP, getContext()
						.getResources().getDisplayMetrics()));
				// Only the left padding is new; the other three sides are copied from rowView. The
				// left value is 25dp in pixels, so a display with density 2.0 gets 50 px.
				menuItemRelativeLayout.setPadding(padding, rowView.getPaddingTop(), rowView.getPaddingRight(), rowView.getPaddingBottom());
			}
		}

		return rowView;
	}

	@Override
	public boolean isEnabled(int position) {
		MenuListItem item = getItem(position);
		// Section headers cannot be clicked or selected.
		return !(item instanceof MenuListItemSection);
	}

	/**
	 * Replaces the previous tags rather than adding to them; tags must not be null.
	 */
	public void setActiveTags(String[] tags) {
		this.activeTags.clear();
		for (String str : tags)
			this.activeTags.add(str);
	}

	/**
	 * Only later filter runs see the new source, because the shown list is not refreshed here.
	 */
	public void setAllItems(ArrayList<MenuListItem> source) {
		this.allItems = new ArrayList<MenuListItem>(source);
	}

	public void setNotificationBellOn(boolean on) {
		this.notificationBellOn = on;
		// Redraws the rows so the change shows.
		this.notifyDataSetChanged();
	}

	public void setOnNotificationClickListener(View.OnClickListener listener) {
		this.onNotificationClickListener = listener;
	}

	class MenuListItemFilter extends Filter {

		/**
		 * The header is added only when visible, but its items are added either way. Clearing
		 * sectionItems starts the next section empty.
		 */
		private void addSectionItemsToResultItems(ArrayList<MenuListItem> resultItems, ArrayList<MenuListItem> sectionItems,
				MenuListItemSection currentSection) {
			if (currentSection.isVisible())
				resultItems.add(currentSection);
			resultItems.addAll(sectionItems);
			sectionItems.clear();
		}

		/**
		 * When the team row itself matched, it is already first in the group, and the contains
		 * check keeps it from appearing twice. With [Team A, member "bob"] and keyword "bo", only
		 * bob matches, so the group becomes [A, bob].
		 */
		private void addTeamItemsToSectionItems(ArrayList<MenuListItem> sectionItems, MenuListItem currentTeam,
				ArrayList<MenuListItem> teamMemberItems) {
			if (!teamMemberItems.contains(currentTeam))
				teamMemberItems.add(0, currentTeam);
			sectionItems.addAll(teamMemberItems);
			teamMemberItems.clear();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint != null) { // perform filtering
				String keyword = constraint.toString().toLowerCase();

				// final list of resultItems
				ArrayList<MenuListItem> resultItems = new ArrayList<MenuListItem>();

				/********************************************************************************************
				 * sectionItems is the cached previous filtered items
				 *******************************************************************************************/
				ArrayList<MenuListItem> sectionItems = new ArrayList<MenuListItem>();
				/********************************************************************************************
				 * teamMemberItems is the cached previous filtered items
				 *******************************************************************************************/
				ArrayList<MenuListItem> teamMemberItems = new ArrayList<MenuListItem>();

				MenuListItem currentTeam = null;
				MenuListItemSection currentSection = null;
				boolean teamMemberStarted = false;
				// The full list: items is the shown list, which the last filter has narrowed.
				for (MenuListItem item : allItems) {
					// A new header flushes the previous team group and then the previous section.
					// A section left with no kept items is dropped along with its header.
					if (item instanceof MenuListItemSection) {
						// handle the previous section and its team items
						if (currentTeam != null && teamMemberItems.size() > 0)
							addTeamItemsToSectionItems(sectionItems, currentTeam, teamMemberItems);
						if (currentSection != null && sectionItems.size() > 0)
							addSectionItemsToResultItems(resultItems, sectionItems, currentSection);
						currentSection = (MenuListItemSection) item;
						// Headers skip the keyword test; they enter the result only through
						// addSectionItemsToResultItems.
						continue;
					} else if (item instanceof MenuListItemObject) {
						MenuListItemObject.MenuItemType type = ((MenuListItemObject) item).getItemType();
						if (type == MenuListItemObject.MenuItemType.Team) {
							if (currentTeam != null && teamMemberItems.size() > 0)
								addTeamItemsToSectionItems(sectionItems, currentTeam, teamMemberItems);
							// The flag stays true through following TeamMember rows. Any other
							// item kind ends the group, so its rows go straight into sectionItems.
							teamMemberStarted = true;
							currentTeam = item;
						} else if (type == MenuListItemObject.MenuItemType.TeamMember)
							teamMemberStarted = true;
						else
							teamMemberStarted = false;
					} else
						teamMemberStarted = false;
					// An empty keyword keeps every row, and every row under the actions section is
					// kept whatever the keyword. Otherwise the title must contain the keyword,
					// ignoring case.
					if (keyword == null || keyword.length() == 0 || (currentSection != null && currentSection.getTag().equals(NavigationDrawerFragment.TAG_MENU_SECTION_ACTIONS))
							|| (item.getTitle().toLowerCase().contains(keyword))) {
						if (teamMemberStarted)
							teamMemberItems.add(item);
						else
							sectionItems.add(item);
					}
				}
				// Flushes the last open team and section, which no following header flushed.
				if (currentTeam != null && teamMemberItems.size() > 0)
					addTeamItemsToSectionItems(sectionItems, currentTeam, teamMemberItems);
				if (currentSection != null && sectionItems.size() > 0)
					addSectionItemsToResultItems(resultItems, sectionItems, currentSection);

				results.values = resultItems;
				results.count = resultItems.size();
			} else { // return all
				// A null constraint restores the whole menu. allItems is a separate list, so the
				// clear() in publishResults does not empty it.
				results.values = allItems;
				results.count = allItems.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			clear();
			if (results != null) {
				// performFiltering always stores an ArrayList of MenuListItem here, so the cast
				// holds.
				ArrayList<MenuListItem> filtered = (ArrayList<MenuListItem>) results.values;
				for (int i = 0; i < filtered.size(); i++) {
					add(filtered.get(i));
				}
			}

		}

	}

}
