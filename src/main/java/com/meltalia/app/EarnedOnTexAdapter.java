/*
 * Binds each list row itself, without calling the base setup. It shows the name and the earned-on
 * excerpt, the medium stamp image and a disclosure arrow when the stamp is earned, otherwise the
 * disabled stamp image with the arrow hidden, and a favorite marker for favorites.
 */
package com.meltalia.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class EarnedOnTexAdapter extends TexAdapter {


	// Constructor
	public EarnedOnTexAdapter(Context context, int layoutResourceId, ArrayList<TexObject> objects) {
		super(context, layoutResourceId, objects);
	}


	@Override
	protected void initViewContent(View row, final TexObject object) {
		TextView textLabel = (TextView) row.findViewById(R.id.textLabel);
		TextView excerptTextLabel = (TextView) row.findViewById(R.id.excerptTextLabel);
		WebImageView imageView = (WebImageView) row.findViewById(R.id.icon);
		ImageView favoriteImageView = (ImageView) row.findViewById(R.id.favoriteImageView);
		ImageView disclosureArrow = (ImageView) row.findViewById(R.id.disclosureArrow);
		Typeface tf;
		String imgurl;

		textLabel.setText(object.getName());
		excerptTextLabel.setText(getExcerpt(object));

		// Only event rows keep the excerpt's compound drawables.
		if (object.getType() != TexObject.EVENT) {
			excerptTextLabel.setCompoundDrawables(null, null, null, null);
		}

		// Font related stuff just a convenience to let us easily set certain fonts to bold
		if (excerptTextLabel.getTag() != null && excerptTextLabel.getTag().toString().equals("1")) {
			tf = Typeface.createFromAsset(mInflater.getContext().getAssets(), "fonts/Brothers-Bold.ttf");
			excerptTextLabel.setTypeface(tf);
		}

		if (imageView != null) {
			// The disabled image is the default. If the chosen URL is null, the placeholder stays.
			imgurl = object.getStampImageDisabled();
			if (Stamp.stampEarnedFor(object)) {
				disclosureArrow.setVisibility(View.VISIBLE);
				imgurl = object.getStampImageMedium();
			} else {
				disclosureArrow.setVisibility(View.GONE);
			}

			imageView.setPlaceholderImage(R.drawable.img_empty_texas);
			if (imgurl != null) {
				imageView.setImageUrl(imgurl);
			}
		}

		if (object.isFavorite() && (favoriteImageView != null)) {
			favoriteImageView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected String getExcerpt(TexObject object) {
		return object.getEarnedOnExcerpt();
	}
}
