/*
 * A TexObject of type CITY that carries a region id and a flag, and may be added to favorites and
 * trip plans. toggleFavorite flips the favorite state both in App's in-memory favorites and in the
 * favorites table; adding also saves the city row through CityDataManager.
 */
package com.meltalia.app;

import android.content.Context;

public class City extends TexObject
{
	private int mRegionId;
	private boolean mCityIncludeAsCity = false;

	public int getRegionId() {
		return mRegionId;
	}

	public void setRegionId(int regionId) {
		this.mRegionId = regionId;
	}
	
	public boolean getCityIncludeAsCity() {
		return mCityIncludeAsCity;
	}

	public void setCityIncludeAsCity(boolean cityIncludeAsCity) {
		this.mCityIncludeAsCity = cityIncludeAsCity;
	}
	
	@Override
	public int getType() {
		return CITY;
	}

	public void toggleFavorite(Context context)
	{
		CityDataManager cityManager = new CityDataManager(context);
		FavoriteDataManager favManager = new FavoriteDataManager(context);
		
		if (isFavorite()) {
			App.removeFavorite(this);
			String whereClause = "item_type=1 AND item_id=" + this.getId();
			favManager.deleteWhere(whereClause);
		} else {
			App.addFavorite(this);
			Favorite favorite = new Favorite();
			favorite.setItemType(CITY);
			favorite.setItemId(this.getId());
			// The city row is written along with the new favorite, so the cities table has this
			// city when it is favorited.
			cityManager.save(this);
			favManager.save(favorite);
		}
	}

	@Override
	public String getExcerpt() {
		return this.getCheckInExcerpt();
	}

	@Override
	public boolean canBeAddedToFavorites() {
		return true;
	}

	@Override
	public boolean canBeAddedToTripPlan() {
		return true;
	}

}
