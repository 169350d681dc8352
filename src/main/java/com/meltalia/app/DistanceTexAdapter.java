/*
 * Shows rows the same way as TexAdapter, but uses each object's distance excerpt and leaves no
 * compound drawables on the excerpt label.
 */
package com.meltalia.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class DistanceTexAdapter extends TexAdapter {

	// Constructor
	public DistanceTexAdapter(Context context, int layoutResourceId, ArrayList<TexObject> objects) {
		super(context, layoutResourceId, objects);

	}

	@Override
	protected void initViewContent(View row, final TexObject object) {
		super.initViewContent(row, object);

		TextView excerptTextLabel = (TextView) row.findViewById(R.id.excerptTextLabel);
		// This runs after the base setup, so it removes any drawable the base set.
		excerptTextLabel.setCompoundDrawables(null, null, null, null);

	}

	@Override
	protected String getExcerpt(TexObject object) {
		return object.getDistanceExcerpt();
	}

}
