/*
 * Callback receiving a found location as latitude and longitude values.
 */
package com.meltalia.app;

public interface TexGeo {
	void onLocationFound(double latitude, double longitude);
}
