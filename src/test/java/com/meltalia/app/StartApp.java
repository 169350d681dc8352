/*
 * Runs under Robolectric with native graphics on a fixed 360x640 dp xhdpi screen. start() builds
 * MainActivity, prints each action bar tab title from its custom view and each list row through
 * the list's adapter, then draws the window into a bitmap and saves it as PNG. texts() turns each
 * row's view tree into one printed line.
 */
package com.meltalia.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (`mvn -B -q test -Dtest=StartApp`): does the host's part and no more. It
 * starts the stub API server, gives the device a location, launches App and MainActivity as a
 * user opens them, prints the tabs and the rows on screen, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle();
		Thread.sleep(500);
		Host.idle();

		ActionBar actionBar = activity.getSupportActionBar();
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			ActionBar.Tab tab = actionBar.getTabAt(i);
			// Each tab must carry a custom view holding an R.id.title TextView; a tab without a
			// custom view throws a NullPointerException here.
			TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
			System.out.println("tab: " + title.getText() + (tab == actionBar.getSelectedTab() ? " (selected)" : ""));
		}
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Header and footer rows are counted in the positions, so the loop skips them: with 1
		// header, 3 rows and 1 footer, getCount() is 5 and i runs 1 to 3, matching the positions
		// of the header-wrapping adapter that getAdapter() returns.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("row: " + texts(list.getAdapter().getView(i, null, list)));
		}

		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File shot = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(shot);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + shot.getAbsolutePath());
	}

	/**
	 * Depth first: a TextView, or a subclass such as Button, gives its own text, a ViewGroup joins
	 * its children's non-empty texts with " | ", and any other view gives "". For example, a row
	 * holding TextViews "Austin" and "" plus an image gives "Austin".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = texts(((ViewGroup) view).getChildAt(i));
				if (!child.isEmpty()) {
					text.append(text.length() > 0 ? " | " : "").append(child);
				}
			}
		}
		return text.toString();
	}
}
