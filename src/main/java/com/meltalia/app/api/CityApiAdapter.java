/*
 * Turns the "d" array of a city answer into City objects for ApiRequest.gsonPost. Gson fills one
 * CityFactory per array entry, and getObjects copies each entry into a City, keeping only the
 * entries flagged as cities.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.City;
import com.meltalia.app.TexObject;

import java.util.ArrayList;

public class CityApiAdapter implements TexApiAdapter {

	/**
	 * Stays null when the answer has no "d" key, and getObjects then returns an empty list.
	 */
	@SerializedName("d")
	private ArrayList<CityFactory> mResults;
	
	@Override
	public ArrayList<TexObject> getObjects() {
		ArrayList<TexObject> arr = new ArrayList<TexObject>();
		
		if( mResults != null ) {
			for (CityFactory result : mResults) {
				City city = (City) result.generate();		
				
				// Only save if the city is listed as a city
				if( city.getCityIncludeAsCity() ) { 	
					arr.add(city);
				}
				
			}
		}
		
		return arr;
	}
	
	private class CityFactory {

		@SerializedName("city_unique_id")
		private int cityUniqueId;
		
		@SerializedName("region_unique_id")
		private int regionUniqueId;
		
		@SerializedName("city_name")
		private String cityName;
		
		/**
		 * When an entry lacks this key, the field keeps its default of false, so getObjects drops
		 * that city.
		 */
		@SerializedName("city_include_as_city")
		private boolean cityIncludeAsCity;
		
		/**
		 * With no SerializedName, body and excerpt are read from JSON keys of the same names.
		 */
		private String body;
		
		private String excerpt;
		
		@SerializedName("hero_image")
		private String heroImage;
		
		@SerializedName("stamp_image_low")
		private String stampImageLow;
		
		@SerializedName("stamp_image_medium")
		private String stampImageMedium;
		
		@SerializedName("stamp_image_high")
		private String stampImageHigh;
		
		@SerializedName("stamp_image_disabled")
		private String stampImageDisabled;
		
		/**
		 * Copies every field one to one; the image values are passed on exactly as received.
		 */
		public TexObject generate() {
			
			City city = new City();
			
			city.setId(cityUniqueId);
			city.setRegionId(regionUniqueId);
			city.setName( cityName );
			city.setCityIncludeAsCity( cityIncludeAsCity );
			city.setBody( body );
			city.setExcerpt( excerpt );
			
			city.setHeroImage( heroImage );
			city.setStampImageLow( stampImageLow );
			city.setStampImageMedium( stampImageMedium );
			city.setStampImageHigh( stampImageHigh );
			city.setStampImageDisabled( stampImageDisabled );
			
			return city;			
		}
	}

}
