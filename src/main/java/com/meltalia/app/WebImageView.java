package com.meltalia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows a placeholder at once and the image at a URL once it has loaded off the
 * main thread. A null, empty or unreachable URL leaves the placeholder.
 */
public class WebImageView extends ImageView {

	/**
	 * The URL asked for last; an earlier load that arrives later is dropped.
	 */
	private String mUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlaceholderImage(int resId) {
		setImageResource(resId);
	}

	public void setImageUrl(String url) {
		mUrl = url;
		if (url != null && !url.isEmpty()) {
			new ImageTask(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private class ImageTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mTaskUrl;

		ImageTask(String url) {
			mTaskUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				InputStream stream = new URL(mTaskUrl).openStream();
				try {
					return BitmapFactory.decodeStream(stream);
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && mTaskUrl.equals(mUrl)) {
				setImageBitmap(bitmap);
			}
		}
	}
}
