/*
 * Draws rows for lists of TexObject. getView chooses between a blank-message row, a
 * section-heading row and a normal item row. initViewContent fills a normal row's name, excerpt,
 * stamp icon and favourite marker. The adapter keeps the caller's list rather than a copy, so
 * callers change its contents and call notifyDataSetChanged to refresh. Subclasses can override
 * initViewContent and getExcerpt to change what a normal row shows.
 */
package com.meltalia.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TexAdapter extends ArrayAdapter<TexObject> {
    public boolean mShowDistances;
    private int mLayoutResourceId;
    protected LayoutInflater mInflater;
    protected ArrayList<TexObject> mTexObjects = new ArrayList<TexObject>();
    
    public TexAdapter(Context context, int layoutResourceId, ArrayList<TexObject> objects) {
		super(context, layoutResourceId, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A layout id of 0 or less, as the callers shown pass, falls back to the default item
		// layout.
		if (layoutResourceId < 1) {
			mLayoutResourceId = R.layout.listview_item;
		} else {
			mLayoutResourceId = layoutResourceId;
		}
		
		mTexObjects = objects;		
	}
    
    /**
     * Removes from the shared list only; the caller must call notifyDataSetChanged for the view to
     * update.
     */
    public void remove(int index) {
        mTexObjects.remove(index);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	
    	// It is possible that mTexObjects could be empty, so we need to check for that to prevent a crash
    	if (mTexObjects.size() > 0) {    		
    		// Check if this is a blank list (the first item could have a "blankMessage," which is set
    		// using the setBlankMessage method)
    		String blankMessage = "";
    		try {
    			blankMessage = mTexObjects.get(0).getBlankMessage();
    		} catch (Exception e) {
    			// Fall back to an empty message
    		}
    		// The blank row is used only when the list has exactly one item carrying a non-empty
    		// message, such as the placeholder StampsFragment adds when there are no check-ins.
    		if (mTexObjects.size() == 1 && blankMessage.length() > 0) {
    			v = mInflater.inflate(R.layout.listview_item_blank, parent, false);
    			TextView textLabel = (TextView) v.findViewById(R.id.textLabel);
    			textLabel.setText(blankMessage);
    		} else {
    			TexObject tex = mTexObjects.get(position);
    			Class<?> itemClass = tex.getClass();
    			// This compares exact classes, so only a plain SectionHeading is drawn as a
    			// divider, showing its name.
    			if (itemClass != SectionHeading.class) {
    				v = mInflater.inflate(mLayoutResourceId, parent, false);
    				initViewContent(v, tex);
    			} else {
    				v = mInflater.inflate(R.layout.section_div, parent, false);
    				TextView sectionDiv = (TextView) v.findViewById(R.id.section_div);
    				sectionDiv.setText(tex.getName());
    			}
    		}
    	}
		return v;    	
    }       
    
    protected void initViewContent(View v, TexObject tex) {
		TextView label = (TextView) v.findViewById(R.id.textLabel);
		TextView excerpt = (TextView) v.findViewById(R.id.excerptTextLabel);
		WebImageView icon = (WebImageView) v.findViewById(R.id.icon);
		ImageView favoriteImageView = (ImageView) v.findViewById(R.id.favoriteImageView);
		 
		label.setText(tex.getName());    	
		excerpt.setText(getExcerpt(tex));
		
		// Only type 3 items keep the excerpt's compound drawable
		if (tex.getType() != TexObject.EVENT) {
			excerpt.setCompoundDrawables(null, null, null, null);
		}
		
		// Used to show bold text.
		if (excerpt.getTag() != null) {
			if (excerpt.getTag().toString().equals("1")) {
				Typeface tf = Typeface.createFromAsset(mInflater.getContext().getAssets(), "fonts/Brothers-Bold.ttf");
				excerpt.setTypeface(tf);
			}		
		}
		
		// The icon shows the disabled stamp, or the medium stamp once a check-in exists for the
		// item, so each row drawn runs one check-in query. The placeholder is set first, so a null
		// URL leaves the placeholder showing.
		if (icon != null) {
			String url = tex.getStampImageDisabled();
			if (Stamp.stampEarnedFor(tex)) {
				url = tex.getStampImageMedium();
			}
			icon.setPlaceholderImage(R.drawable.img_empty_texas);
			if (url != null) {
				icon.setImageUrl(url);
			}
		}
		
		// Each row is freshly inflated, so non-favourites keep the layout's default visibility for
		// the marker.
		if (tex.isFavorite() && favoriteImageView != null) {
			favoriteImageView.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Subclasses override this to show different text in the excerpt line.
     */
    protected String getExcerpt(TexObject tex) {
    	return tex.getExcerpt();
    }
}
