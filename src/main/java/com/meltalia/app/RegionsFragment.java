/*
 * Lists all regions sorted by name and opens a region's detail screen on tap. onStart fills the
 * shared mTexObjects list from the local database when that list is empty, then binds it through
 * loadData. Only if the adapter still has no rows does it start ApiTask to fetch regions from the
 * web API. ApiTask starts SaveTask to write the fetched regions to the database, so later starts
 * can show them without a network call. It then swaps the list contents for the fetched regions on
 * the UI thread.
 */
package com.meltalia.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.meltalia.app.api.GetAllRegions;

import java.util.ArrayList;

public class RegionsFragment extends TexFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeader = inflater.inflate(R.layout.listview_header, null);
        mFooter = inflater.inflate(R.layout.listview_footer, null);

        return inflater.inflate(R.layout.tex_listview, container, false);
    }

    @Override
    public void onStart() {
            super.onStart();

            setHasOptionsMenu(true);

            // A non-empty list is kept as is, so a restarted fragment (for example, after
            // returning from a detail screen) shows the same rows without querying again.
            if (mTexObjects.isEmpty()) {
                    RegionDataManager manager = new RegionDataManager(getActivity());
                    mTexObjects.addAll(manager.retrieveRows(null, "name ASC", null));
            }
            loadData();

            getListView().setFastScrollEnabled(true);

            // An empty local table leaves the adapter with zero rows, which is the only case that
            // triggers a download.
            if (getListAdapter().getCount() < 1) {
                    new ApiTask(getActivity()).execute();
            }

            // While the list has no rows, the error message view stands in for it, showing the
            // no-regions text.
            getListView().setEmptyView(getActivity().findViewById(R.id.error_message));
            TextView errorText = (TextView) getActivity().findViewById(R.id.error_message_text);
            errorText.setText(getResources().getString(R.string.no_regions_found));

            // The offline notice is only a toast; the API task may already have been started.
            if (!App.isNetworkEnabled()) {
                    String message = getResources().getString(R.string.network_unreachable);
                    TexLib.showToast(getActivity(), message);
            }

            initControls();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            menu.clear();
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);

            // The cast assumes every row in this list is a Region.
            Region region = (Region) getListView().getItemAtPosition(position);

            RegionDetailFragment fragment = RegionDetailFragment.newInstance(region.getId());
            pushFragment(fragment);
        }

        private void initControls() {
            TextView title = (TextView) getActivity().findViewById(R.id.header_title);
            TextView description = (TextView) getActivity().findViewById(R.id.header_description);

            title.setText(R.string.title_regions);
            description.setText(R.string.regions_description);
        }


        public class ApiTask extends LoadingTask {
            private ArrayList<TexObject> mApiTexObjects;

            public ApiTask(Activity context) {
                super(context);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs on the background thread; whether the result is empty decides if the UI
                // list is replaced.
                mApiTexObjects = new GetAllRegions().execute();

                if (mApiTexObjects.isEmpty()) {
                    return false;
                } else {
                    // Saving runs in its own AsyncTask, so onPostExecute can show the new rows
                    // without waiting for the database writes.
                    new SaveTask(mApiTexObjects).execute();
                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean didComplete) {
                super.onPostExecute(didComplete);
                // On an empty API result, the list keeps whatever it showed before.
                if (didComplete) {
                    mTexObjects.clear();
                    mTexObjects.addAll(mApiTexObjects);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        public class SaveTask extends AsyncTask<Void, Void, Boolean> {

            long time;
            private ArrayList<TexObject> texObjectsToSave;

            public SaveTask(ArrayList<TexObject> texObjectsToSave) {
                this.texObjectsToSave = texObjectsToSave;
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // time first holds the start instant and, after the loop, the elapsed milliseconds
                // of all saves.
                time = System.currentTimeMillis();

                final RegionDataManager regionDataManager = new RegionDataManager(App.getContext());
                for (TexObject texObject : texObjectsToSave) {
                        // Each object is cast to Region, so the list must hold only regions; each
                        // save replaces any stored row with the same id.
                        regionDataManager.save( (Region) texObject);
                }
                time = System.currentTimeMillis() - time;

                return true;
            }

            @Override
            protected void onPostExecute(Boolean didComplete) {
                // Done with saving data
            }
    }
}
