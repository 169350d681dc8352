/*
 * Shows one region's detail screen. newInstance stores the region id in the arguments bundle;
 * onStart reads it back, loads the region through RegionDataManager and fills the header and body.
 * Views are looked up on the hosting activity rather than on the fragment's own view, so the
 * layout inflated in onCreateView must be attached before onStart runs. The cities button pushes a
 * CitiesFragment for the same region id.
 */
package com.meltalia.app;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

public class RegionDetailFragment extends DetailFragment {

    private Region mRegion = new Region();

    public static RegionDetailFragment newInstance(int id) {
        RegionDetailFragment f = new RegionDetailFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_region_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        setHasOptionsMenu(true);
        // A missing id becomes -1, which is passed to findById unchanged.
        int id = getArguments().getInt("id", -1);
        RegionDataManager manager = new RegionDataManager(getActivity());
        // The region is reloaded from the database on every start, replacing the empty Region set
        // at construction.
        mRegion = (Region) manager.findById(id);

        configureHeader();
        configureContent();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops menu items left by a previous screen before the parent adds its
        // own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void configureHeader() {

        TextView headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
        headerTitle.setText("Region:\n" + mRegion.getName());
        WebImageView headerImage = (WebImageView) getActivity().findViewById(R.id.header_image);
        headerImage.setImageUrl(mRegion.getHeroImage());
        getActivity().findViewById(R.id.stamp).setVisibility(View.GONE);

        Button citiesButton = (Button) getActivity().findViewById(R.id.cities);
        citiesButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // mRegion is read at click time, not when the listener is set, so the click uses the
              // region loaded by the latest onStart.
              pushFragment(CitiesFragment.newInstance(mRegion.getId()));
          }
        });

        checkIfUserHasEarnedThisStamp();
    }

    private void checkIfUserHasEarnedThisStamp() {
    }

    private void configureContent() {
        TextView body = (TextView) getActivity().findViewById(R.id.body);

        String bodyText = mRegion.getBody();
        // A region without body text leaves the body view with whatever text the layout gave it.
        if (bodyText != null) {
            body.setText(TexLib.fromHtml(bodyText));
            // LinkMovementMethod makes links in the HTML-rendered body respond to taps.
            body.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
