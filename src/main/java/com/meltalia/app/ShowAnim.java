/*
 * Each frame sets the view's layout height to a point between the height captured at construction
 * and the target, then requests a new layout.
 */
package com.meltalia.app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view's height from its height now to the given number of pixels.
 */
public class ShowAnim extends Animation {

	private final View mView;
	private final int mStartHeight;
	private final int mTargetHeight;

	public ShowAnim(View view, int targetHeight) {
		mView = view;
		// This is captured when the object is built, not when it starts. For example, going from 0
		// to 200 px, an interpolatedTime of 0.5 sets 0 + 200 × 0.5 = 100.
		mStartHeight = view.getHeight();
		mTargetHeight = targetHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		mView.getLayoutParams().height = (int) (mStartHeight + (mTargetHeight - mStartHeight) * interpolatedTime);
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
