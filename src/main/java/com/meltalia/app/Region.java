/*
 * A TexObject that reports the REGION type and describes its check-in state from its last
 * check-in.
 */
package com.meltalia.app;

public class Region extends TexObject {

  @Override
  public int getType() {
    return REGION;
  }
  
  @Override
  public String getCheckInExcerpt() {
    // Stays "Never Checked-In" when there is no check-in; otherwise it shows the last check-in's
    // earned time as a date string.
    String excerpt = "Never Checked-In";
    Checkin c = getLastCheckin();
    if (c != null) {
      excerpt = "Last checkin: " + TexLib.millisecondsToDateString(c.getEarnedOn());
    }
    
    return excerpt;
  }

}
