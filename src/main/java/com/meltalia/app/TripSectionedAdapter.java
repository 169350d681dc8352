/*
 * Shows a trip plan as a drag-sortable list in which day headings, the items of each day and
 * placeholder rows for empty days share one flat list, mItems, the caller's list changed in place.
 * notifyDataSetChanged rebuilds that layout on every call: initDayHeadings makes one heading per
 * trip day and files items under the heading with the same date, then initEmptyDays adds an
 * UNDEFINED placeholder after each heading with no items. drop and remove edit mItems, start
 * AsyncTasks that update the local trip_items table and the API, and then redraw. getView picks a
 * layout by each row's item type.
 */
package com.meltalia.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.meltalia.app.api.ChangeTripPlanDayItemDisplayOrder;
import com.meltalia.app.api.ChangeTripPlanItemDate;
import com.meltalia.app.api.RemoveItemFromTripPlan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

class TripSectionedAdapter extends BaseAdapter implements DragSortListView.DropListener,
		DragSortListView.RemoveListener {

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Built on the first refresh and reused by every later one.
	 */
	private final ArrayList<TexObject> mHeadings = new ArrayList<TexObject>();
	private final Trip mTrip;
	/**
	 * The caller's list, reordered in place; its rows are TripItems typed HEADING, UNDEFINED or an
	 * item type.
	 */
	private final ArrayList<TexObject> mItems;
		
	public TripSectionedAdapter(Context context, ArrayList<TexObject> items, Trip trip) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTrip = trip;
		mItems = items;
		
		// kick things off
		notifyDataSetChanged();
	}

	private void initDayHeadings() {    	
		if (mHeadings.isEmpty()) {
			int dayNum = 1;
			for (long tripDay : mTrip.getDays()) {
				// Each heading carries its day's timestamp so items can be matched to it by date;
				// the label is "Day n - " plus abbreviated month and two-digit day.
				String dateString = new SimpleDateFormat(" - MMM dd", Locale.getDefault()).format(tripDay);
				String headingName = "Day " + dayNum + dateString;
				TripItem dateTripItem = new TripItem();
				dateTripItem.setName(headingName);
				dateTripItem.setDate(tripDay);
				dateTripItem.setItemType(TexObject.HEADING);
				mHeadings.add(dateTripItem);
				dayNum++;
			}
		}
		
		// if mItems does not contain the headers, they have to be added.
		if (!mItems.containsAll(mHeadings)) {
			ArrayList<TexObject> organizedTrip = new ArrayList<TexObject>();

			// Headings come first in day order; each item is then inserted just after the last row
			// with its date, so items of one day keep their order.
			organizedTrip.addAll(mHeadings);

			for (TexObject tripItem : mItems) {
				long date = ((TripItem) tripItem).getDate();
				TripItem indexer = null;
				// get the basket for them
				for (TexObject organizedItem : organizedTrip) {
					TripItem oi = (TripItem) organizedItem;
					if (oi.getDate() == date) {
						indexer = oi;
					}
				}
				// put them in the basket
				int index = organizedTrip.indexOf(indexer) + 1;

				// An item whose date matches no row leaves indexer null; indexOf then returns -1
				// and the item lands at index 0, above every heading.
				organizedTrip.add(index, tripItem);
			}

			mItems.clear();
			mItems.addAll(organizedTrip);
		}
	}
	
	// init empty days
	private void initEmptyDays() {
		TripItem nextObject;
	    
		ArrayList<TexObject> buffer = new ArrayList<TexObject>();
		
		// remove all already present empty days (item type -1)
		for (TexObject tex : mItems) {
			TripItem item = (TripItem) tex;
			if (item.getItemType() == TexObject.UNDEFINED) buffer.add(item);
		}
		mItems.removeAll(buffer);
		buffer.clear();

		// check and add empty days
		for (TexObject tex : mItems) {
			TripItem item = (TripItem) tex;
			
			buffer.add(item);
			
			int currentIndex = mItems.indexOf(item);
	 
			if ((mItems.size() - 1) > currentIndex) {
				nextObject = (TripItem) mItems.get(currentIndex + 1);
			} else {
				nextObject = null;
			}
			
			switch (item.getItemType()) {
			case TexObject.HEADING:
				// A heading followed by another heading or by nothing has no items; e.g. headings
				// for days 1 and 2 with one item under day 2 become Heading 1, placeholder,
				// Heading 2, item.
				if (nextObject == null || nextObject.getItemType() == TexObject.HEADING) {
					TripItem empty = new TripItem();
					empty.setItemType(TexObject.UNDEFINED);
					buffer.add(empty);
				}
				break;
			default:
				break;
			}			
		}

		// mItems is replaced from the buffer only after the loop, since changing it during the
		// for-each would throw ConcurrentModificationException.
		mItems.clear();
		mItems.addAll(buffer);
	}

	@Override
	public void notifyDataSetChanged() {
		// Both passes must run before the list redraws, which is why the constructor calls this
		// method.
		initDayHeadings();
		initEmptyDays();
		super.notifyDataSetChanged();
	}
	
	@Override
	public void drop(int from, int to) {
		// Position 0 is raised to 1 so no row lands above the first heading.
		if (to == 0) {
			to = 1;
		}
		
		TripItem item = (TripItem)mItems.remove(from);
		// to counts positions after the removal, so the row ends up exactly at the drop position.
		mItems.add(to, item);
		
		// The row above the drop point decides the target day, since headings and items both carry
		// a date.
		TripItem previous = (TripItem) mItems.get(to-1);
		
		// If previous item is a empty day I need to get the item before that
		if (previous.getItemType() == TexObject.UNDEFINED) {
			previous = (TripItem) mItems.get(to-2);
		}
		
		if (previous.getDate() != item.getDate()) {
			// Update the date of the item and reload the view
			item.setDate(previous.getDate());
			new ChangeDateApiTask(item, previous.getDate()).execute();
		} else {
			// Loop through and change the order on all DS
			int dayPosition = 1;
			// Priorities restart at 1 after each heading and skip placeholders; e.g. Heading, A,
			// B, Heading, C gives A=1, B=2, C=1, with a task for every item.
			for (TexObject tO : mItems) {
				
				TripItem ti = (TripItem) tO;
				switch (ti.getItemType()) {
					case TexObject.HEADING: dayPosition = 1; break;
					case TexObject.UNDEFINED: break;
					default: new ReorderApiTask(ti, ti.getPriority(), dayPosition).execute(); 
								dayPosition++;
				}
	        }
		}
		
		// The redraw rebuilds placeholders, so a day emptied by the move gets one and a filled day
		// loses its own.
		notifyDataSetChanged();
	}

	// called in drop when an item is moved to another day
	public class ChangeDateApiTask extends AsyncTask<Void, Void, Boolean> {
		
		private TripItem mTripItem;
		private long mDate;
		
		public ChangeDateApiTask(TripItem item, long date) {
			mTripItem = item;
			mDate = date;
		}
		
		@Override
		protected Boolean doInBackground(Void... unused) {
			// The API takes the new date as a yyyy-MM-dd string.
			String newDate = TexLib.millisecondsToDateString(mDate, "yyyy-MM-dd");
			// The stored item takes its new date too: Add to trip counts a day's items from it.
			new TripItemDataManager(App.getContext()).update(mTripItem);
			
			// The task's result is the API call's result; no onPostExecute is defined here to act
			// on it.
			return new ChangeTripPlanItemDate().execute(mTripItem.getId(), newDate);
		}	
	}

	// called in drop when items are reordered within the same day
	public class ReorderApiTask extends AsyncTask<Void, Void, Boolean> {
		
		private TripItem mTripItem;
		/**
		 * mOldOrder is the priority read before the constructor overwrites it with the new one.
		 */
		private int mOldOrder, mNewOrder;
		
		public ReorderApiTask(TripItem tripItem, int oldOrder, int newOrder) {
			mTripItem = tripItem;
			mOldOrder = oldOrder;
			mNewOrder = newOrder;
			// The item takes its new order here, and in the table in the background.
			mTripItem.setPriority(newOrder);
		}
		
		@Override
		protected Boolean doInBackground(Void... unused) {
			new TripItemDataManager(App.getContext()).update(mTripItem);
			return new ChangeTripPlanDayItemDisplayOrder().execute(mTripItem.getId(), mOldOrder, mNewOrder);
		}	
	}

	@Override
	public void remove(int which) {
		// The row leaves the list at once; the local delete and the API call then run in the
		// background by the removed item's id.
		TripItem item = (TripItem)mItems.remove(which);
		new RemoveApiTask(item.getId()).execute();
		notifyDataSetChanged();
	}
	
	public class RemoveApiTask extends AsyncTask<Void, Void, Boolean> {
		private int mTripItemId = 0;
		
		public RemoveApiTask(int tripItemId) {
			mTripItemId = tripItemId;
		}
		
		@Override
		protected Boolean doInBackground(Void... unused) {
			new TripItemDataManager(App.getContext()).destroy(mTripItemId);
			
			return new RemoveItemFromTripPlan().execute(mTripItemId);
		}		
	}
	
	@Override
	public int getCount() {	
		return mItems.size(); 
	}

	@Override
	public boolean areAllItemsEnabled() { return false; }

	@Override
	public int getViewTypeCount() { return mItems.size() + 1; }

	@Override
	public TexObject getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever rows move.
		return position;
	}

	public Drawable getBGDrawable(int type) {
		return null;
	}
	
	// Render the view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: a fresh view is inflated for each row, and with an empty list
		// v stays null.
		View v = null;
		
	   if (!mItems.isEmpty()) {
		   TripItem tripItem = (TripItem) mItems.get(position);
		   
		   switch (tripItem.getItemType()) {
		   case TexObject.UNDEFINED:
            	v = mInflater.inflate(R.layout.empty_list_item, parent, false);
            	((TextView) v.findViewById(R.id.textLabel)).setText("No items have been added to day yet");
			   break;
		   case TexObject.HEADING:
			   v = mInflater.inflate(R.layout.section_div, parent, false);
			   TextView textView = (TextView) v.findViewById(R.id.section_div);			
				textView.setText(tripItem.getName());
			   break;
		   default:
			   v = mInflater.inflate(R.layout.list_item_handle_right, parent, false);
	    	
    		TextView label = (TextView) v.findViewById(R.id.textLabel);
    		TextView excerpt = (TextView) v.findViewById(R.id.excerptTextLabel);
    		WebImageView icon = (WebImageView) v.findViewById(R.id.icon);
    		ImageView icnCheckIn = (ImageView) v.findViewById(R.id.checkinImageView);
    		ImageView icnFavorite = (ImageView) v.findViewById(R.id.favoriteImageView);
	    		
    		label.setText(tripItem.getName());
    		excerpt.setText(tripItem.getCheckInExcerpt());
	    	
    		// The placeholder image is set first and replaced only when the item has a medium
    		// stamp image URL.
    		if (icon != null) {
	    		String url = tripItem.getStampImageMedium();	    		
	    		icon.setPlaceholderImage(R.drawable.img_empty_texas);
	    		if (url != null) {
	    			icon.setImageUrl(url);
	    		}
	    	} 
	    	
	    	// hasCheckins runs a check-in query each time an item row is drawn.
	    	if (tripItem.hasCheckins()) {	    			
    			icnCheckIn.setVisibility(View.VISIBLE);
    		}
	    	
	    	if (tripItem.isFavorite()) {
	    		icnFavorite.setVisibility(View.VISIBLE);
	    	}
	    	
		    if (tripItem.getId() == 0) {
	    		// Hide the drag icon on non-draggable items
    			ImageView icnDrag = (ImageView) v.findViewById(R.id.drag_handle);
    			icnDrag.setVisibility(View.GONE);
			}
			
	   }
	}

		return v;
	}
}
