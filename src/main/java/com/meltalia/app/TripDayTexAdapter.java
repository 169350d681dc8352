/*
 * Adapter for trip-day rows: each row shows the object's name and excerpt with the icon hidden,
 * and TexAdapter handles the rest of the row work.
 */
package com.meltalia.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class TripDayTexAdapter extends TexAdapter {	
	
	public TripDayTexAdapter(Context context, int layoutResourceId, ArrayList<TexObject> objects) {
		super(context, layoutResourceId, objects);
	}
	
	@Override
	protected void initViewContent(View v, TexObject tex) {
		/* Sets the object's name and excerpt and hides the icon. */
		TextView label = (TextView)v.findViewById(R.id.textLabel);
		TextView excerpt = (TextView)v.findViewById(R.id.excerptTextLabel); 			
		ImageView icon = (ImageView)v.findViewById(R.id.icon);
		
		label.setText(tex.getName());
		// GONE drops the icon from layout, so the text takes its space instead of leaving a gap.
		icon.setVisibility(View.GONE);		
		excerpt.setText(tex.getExcerpt());
	}
	
}
