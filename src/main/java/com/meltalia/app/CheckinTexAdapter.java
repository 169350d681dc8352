/*
 * Reuses TexAdapter for check-in lists and changes only the excerpt text, which it takes from each
 * object's getCheckInExcerpt().
 */
package com.meltalia.app;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class CheckinTexAdapter extends TexAdapter {
	public CheckinTexAdapter(Context context, int layoutResourceId,
            ArrayList<TexObject> objects) {
		super(context, layoutResourceId, objects);
	}

	@Override
	protected String getExcerpt(TexObject tex) {
		return tex.getCheckInExcerpt();
	}
}
