/*
 * Shows the stamp screen after a check-in and a list of items related to the checked-in object.
 * newInstance stores the TexObject in the arguments, and onStart reads it back. onStart then fills
 * the title, date, location and stamp image, and loads list rows from CheckInDataManager with a
 * where clause chosen by the object's type. Tapping a row pushes a city detail or place fragment,
 * and the share button sends text built from a format string. mNameOfStamp is set in onStart and
 * read in shareStamp, so sharing depends on onStart having run first.
 */
package com.meltalia.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment shown when the user checks in, listing the stamps earned.
 */
public class CheckInFragment extends TexFragment {

	/**
	 * The checked-in object. onStart replaces it with the copy from the arguments; shareStamp and
	 * the list query both read it.
	 */
	private TexObject mTexObject;
	private String mNameOfStamp;

	public static CheckInFragment newInstance(TexObject texObject) {
		CheckInFragment f = new CheckInFragment();

        // Supply the checked-in object as an argument.
        Bundle args = new Bundle();
        args.putParcelable("texObject", texObject);
        f.setArguments(args);

        return f;
    }
	
	/**
	 * The header is inflated without a parent into mHeader, a superclass field; only the list
	 * layout is returned as this fragment's view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHeader = inflater.inflate(R.layout.check_in_header, null);
		return inflater.inflate(R.layout.tex_listview, container, false);
	}

    @Override
    public void onStart() {
    	super.onStart();

        // The fresh TexObject is the fallback used when the fragment has no arguments bundle.
        mTexObject = new TexObject();
    	Bundle bundle = this.getArguments();
    	if (null != bundle) {
    		mTexObject = bundle.getParcelable("texObject");
    	}
        // These views are found through the activity, so they must be in its view hierarchy by
        // onStart; a missing id gives null and the setText calls below would throw.
        TextView stampName = (TextView)getActivity().findViewById(R.id.stamp_name);
        TextView stampEarned = (TextView)getActivity().findViewById(R.id.stamp_earned);
        TextView stampLocation = (TextView)getActivity().findViewById(R.id.stamp_location);
        WebImageView imageView = (WebImageView)getActivity().findViewById(R.id.stampDetailImageView);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Brothers-Bold.ttf");
        // The date shown is the current time when the screen starts, not a stored earned-on value.
        Long earnedOn = Calendar.getInstance().getTimeInMillis();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());

        // If a place is being checked in, use its passion point name as title
        mNameOfStamp = mTexObject.getName();
        // This is an exact class comparison, so an instance of a Place subclass keeps getName() as
        // its title.
        if (mTexObject.getClass() == Place.class) {
        	mNameOfStamp = ((Place)mTexObject).getPassionPointName();
        }
        stampName.setText(mNameOfStamp);
        stampName.setTypeface(tf);
        stampEarned.setText("Stamp Earned: " + dateFormatter.format(earnedOn));
        stampLocation.setText("at "+mTexObject.getName());
        
        Button shareButton = (Button) getActivity().findViewById(R.id.share);
    	shareButton.setOnClickListener (new View.OnClickListener() {            
            public void onClick(View v) {
                shareStamp();
            }
        });
        
    	imageView.setPlaceholderImage(R.drawable.img_empty_texas);
        String url = mTexObject.getStampImageHigh(); // Use high res image
        if (url != null) {
        	imageView.setImageUrl(url);
        }

        String where;
        // Each type gets its own filter. For example, a REGION with id 7 gives "item_type IN
        // (<ACTIVITY>,<EVENT>,<CITY>) and region_id = 7", which selects activities, events and
        // cities in that region.
        switch(mTexObject.getType()) {
	        case TexObject.CITY:
	        	where = String.format("item_type = %s AND item_id = %s", TexObject.CITY, mTexObject.getId());
	        	break;
	        case TexObject.REGION:
	        	where = String.format("item_type IN (%s,%s,%s) and region_id = %s", TexObject.ACTIVITY, TexObject.EVENT, TexObject.CITY, mTexObject.getId());
	        	break;
	        case TexObject.PASSION_POINT:
	        	PassionPoint pp = (PassionPoint) mTexObject;
	        	where = String.format("item_type IN (%s, %s) and passion_point_id = %s", TexObject.ACTIVITY, TexObject.EVENT, pp.getId());
	        	break;
	        // Every type not matched above is cast to Place, so this branch requires the object to
	        // be a Place; the filter uses the place's passion point id.
	        default:
	        	Place place = (Place) mTexObject;
	        	where = String.format("item_type IN (%s, %s) and passion_point_id = %s", TexObject.ACTIVITY, TexObject.EVENT, place.getPassionPointId());
	        	break;
        }
        CheckInDataManager manager = new CheckInDataManager(getActivity());
    	setListAdapter(new CheckinTexAdapter(getActivity(), 0, manager.retrieveRows(where, null)));
    }

    @Override 
    public void onListItemClick(ListView l, View v, int position, long id) {
       // call super, passing in the parameters so the item is handled by the Fragment
    	super.onListItemClick(l, v, position, id);
    	
        Log.i("textview", "listItemClick");
        // Non-city rows are cast to Place below, so the adapter's rows must be either cities or
        // Places.
        TexObject texObject = (TexObject) getListView().getItemAtPosition(position);
        Fragment frag = null;
        if (texObject.getType() == TexObject.CITY) {
        	frag = CityDetailFragment.newInstance(texObject.getId());
        } else {             
        	frag = PlaceAboutFragment.newInstance((Place)texObject);
        }
        if (frag != null) {
        	pushFragment(frag);
        }
    }

	/**
     * Shares a check in through a chooser of the installed apps that accept text.
     */
    public void shareStamp() {
        String urlString = null;
    	// default_stamp_sharing is used as a format string with one argument. For types outside 1
    	// to 5 it is shared unformatted.
    	String shareString = this.getString(R.string.default_stamp_sharing);
        Analytics.logEvent("Sharing a stamp");
        
        // The single format argument is picked by type. For example, a CITY fills it with "a
        // city", and an EVENT named Rodeo Night fills it with "the Rodeo Night".
        if (mTexObject.getType() == TexObject.CITY)
        {
        	// city
        	shareString = String.format(shareString, "a city");
        }
        else if (mTexObject.getType() == TexObject.REGION)
        {
	        	// region
	        	shareString = String.format(shareString, "a region");
	    }
	        else if (mTexObject.getType() == TexObject.ACTIVITY ||
	        		mTexObject.getType() == TexObject.EVENT || mTexObject.getType() == TexObject.PASSION_POINT)
	        {
	        	// place or passion point
	        	shareString = String.format(shareString, "the " + mNameOfStamp);
	        }
        	
    	// A plain-text ACTION_SEND is wrapped in a chooser with no title, so the user picks the
    	// receiving app.
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.putExtra(Intent.EXTRA_TEXT, shareString);
    	intent.setType("text/plain");
    	try {
    		startActivity(Intent.createChooser(intent, null));
    	} catch (ActivityNotFoundException e) {
    		Uri uri = Uri.parse(urlString);
    		Intent intentView = new Intent(Intent.ACTION_VIEW, uri);
    		startActivity(intentView);
    	}
    }
}
