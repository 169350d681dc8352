/*
 * Decides whether a stamp is earned by checking whether any check-in row matches the object's type
 * and id.
 */
package com.meltalia.app;

/**
 * A collection of Stamp helpers
 */

public class Stamp {

    public static boolean stampEarnedFor(TexObject texObject) {

        // Both item_type and item_id must match, so an item of another type with the same id does
        // not count.
        String where = "item_type=" + texObject.getType() + " AND item_id=" + texObject.getId();

        CheckInDataManager dataManager = new CheckInDataManager(App.getContext());
        TexObject checkIn = dataManager.where(where);

        if (checkIn != null) {
            return true;
        } else {
            return false;
        }
    }
}
