/*
 * Base fragment for detail screens. It turns on an options menu that shows the account menu or the
 * login menu depending on the session token. It also forwards fragments to TexBehavior for
 * navigation and shows a rotated medium stamp image when Stamp reports the object as earned.
 * checkin does nothing here.
 */
package com.meltalia.app;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

public class DetailFragment extends SherlockFragment {
	public final TexObject object = null;
	public ImageView imageView = null;
	public TextView nameTextView = null;
	public ToggleButton favoritesButton = null;
	public ImageView stampImageView = null;

	public void checkin() {
	}


	public void pushFragment(Fragment fragment) {
		if (fragment != null) {
			TexBehavior.pushFragment(fragment, false);
		}
	}
	
	@SuppressLint("NewApi")
	public void checkIfUserHasEarnedThisStamp(TexObject texObject) {
		// The stamp view is looked up across the whole activity, not just this fragment, so the
		// fragment must be attached.
		WebImageView stampImageView = (WebImageView) getActivity().findViewById(R.id.stamp);
		if (stampImageView != null) {
			// Setting the placeholder first means an unearned stamp still shows the empty image.
			stampImageView.setPlaceholderImage(R.drawable.placeholder_empty);
		}
		String stampImage;
		
		if (stampImageView != null && Stamp.stampEarnedFor(texObject)) {
			stampImage = texObject.getStampImageMedium();
			// setRotation only exists from Honeycomb onward, which is why NewApi is suppressed, so
			// older devices show the stamp unrotated.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				stampImageView.setRotation(15f);
			}
			stampImageView.setImageUrl(stampImage);
		}	
	}
	

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	// A non-empty session token selects the account menu. The token must not be null.
    	if (!App.getSessionToken().isEmpty()) {
    		inflater.inflate(R.menu.account_menu, menu);
    	} else {
    		inflater.inflate(R.menu.login_menu, menu);
    	}
    }
}
