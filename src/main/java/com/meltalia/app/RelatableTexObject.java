/*
 * Holds a link row's own id plus the type and id of the object it points to, which
 * RelatableDataManager uses to look that object up.
 */
package com.meltalia.app;

abstract class RelatableTexObject extends TexObject {
	private int mId, mItemType, mItemId;	

	@Override
	public int getId() {
		return this.mId;
	}
	
	@Override
	public void setId(int id) {
		this.mId = id;
	}

	public int getItemType() {
		return mItemType;
	}

	public void setItemType(int itemType) {
		this.mItemType = itemType;
	}

	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int itemId) {
		this.mItemId = itemId;
	}
}
