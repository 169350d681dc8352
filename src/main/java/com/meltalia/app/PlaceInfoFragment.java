/*
 * Shows the Info tab for a place. It reuses the parent's start-up and shared controls, then fills
 * the phone, address and website buttons and either the event dates or the opening hours. Taps on
 * those three buttons become view intents for a dialer, a map or a browser. onClick calls the
 * parent first, so the shared buttons and tabs keep working.
 */
package com.meltalia.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class PlaceInfoFragment extends PlaceDetailFragment implements View.OnClickListener {
  /**
   * The place is passed as a parcel without the "lookup" flag, so the parent's onStart takes it
   * directly.
   */
  public static PlaceInfoFragment newInstance(Place place) {
    PlaceInfoFragment f = new PlaceInfoFragment();
    
    Bundle args = new Bundle();
    args.putParcelable("place", place);
    f.setArguments(args);
    
    return f;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_place_info, container, false);
  }

  @Override
  protected void initControls() {
    // super must run first so that mInfoButton has been found before it is checked. Checking it
    // here overrides the About default set by the parent.
    super.initControls();
    mInfoButton.setChecked(true);
    
    Button phoneButton = (Button) getActivity().findViewById(R.id.phone_button);
    phoneButton.setOnClickListener(this);
    String phone = mPlace.getPhone();
    // The number replaces the button's layout text only when it is longer than six characters. For
    // example, "555-0100" (8 characters) is shown and "12345" is not.
    if (mPlace.getPhone().length() > 6) {
      phoneButton.setText(phone);
    }
    
    Button addressButton = (Button) getActivity().findViewById(R.id.address_button);
    addressButton.setOnClickListener(this);
    if (mPlace.getStreetAddress1().isEmpty()) {
      addressButton.setText("Address unavailable");
    } else {
      addressButton.setText(mPlace.getStreetAddress1() + "\nView on Map");
    }
    
    Button websiteButton = (Button) getActivity().findViewById(R.id.website_button);
    websiteButton.setOnClickListener(this);
    // The URL uses the same over-six-character rule, with a null check first.
    if (mPlace.getUrl() != null && mPlace.getUrl().length() > 6) {
      websiteButton.setText(mPlace.getUrl());
    }

    // Events show their excerpt as dates. Other types show their trimmed hours, or fallback text
    // when the hours are blank.
    if (mPlace.getType() == TexObject.EVENT) {
      TextView dates = (TextView) getActivity().findViewById(R.id.dates);
      dates.setText(mPlace.getExcerpt());
      dates.setVisibility(View.VISIBLE);
    } else {
      TextView hours = (TextView) getActivity().findViewById(R.id.hours);
      String placeHours = mPlace.getHours().trim();
      if (placeHours.isEmpty()) {
        hours.setText("Hours unavailable");  
      } else {
        hours.setText(placeHours); 
      }
      hours.setVisibility(View.VISIBLE);
    }
    
    // A null URL becomes "", so the website branch of onClick can call isEmpty on it.
    if (mPlace.getUrl() == null) {
      mPlace.setUrl("");
    }
  }
  
  @Override
  public void onClick(View v) {
    // The parent handles the shared ids. The three ids handled below have no branch there, so no
    // tap is handled twice.
    super.onClick(v);
    String uri;
    
    int id = v.getId();
    if (id == R.id.phone_button) {
      uri = "tel:" + mPlace.getPhone();
      // Uses the same over-six-character rule as the label, so the dialer opens only for a number
      // long enough to have been shown.
      if (mPlace.getPhone().length() > 6) {
        launchUri(uri);
      }
    } else if (id == R.id.address_button) {    
      double lat = mPlace.getLatitude();
      double lng = mPlace.getLongitude();
      String address = mPlace.getFullAddress();
      
      // Example: lat 30.2, lng -97.7 and address "1 Main St" give "geo:30.2,-97.7?q=1%20Main%20St".
      uri = "geo:" + lat + "," + lng;    
      // the map is only opened when there is an address to search for
      if (!address.isEmpty()) {
        uri += "?q=" + Uri.encode(address);
      }
      
      if (!address.isEmpty()) {
        launchUri(uri);
      }
      
    } else if (id == R.id.website_button) {
      
      uri = mPlace.getUrl();
      if (!uri.isEmpty()) {
        launchUri("http://" + uri);
      }
      
    }
  }

  /**
   * Null and empty strings are ignored. ACTION_VIEW lets the system choose an app for the tel:,
   * geo: or http: scheme.
   */
  private void launchUri(String uri) {
    if (uri != null && !uri.isEmpty()) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
  }
  
}
