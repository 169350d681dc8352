package com.meltalia.app;

public class PassionPoint extends TexObject {
	
	// Filters
	public static final int FILTER_ALL_EVENTS = -1;
	public static final int FILTER_ALL_EVENTS_AND_ACTIVITIES = -2;

	@Override
	public int getType() {
		// Every passion point reports this same type code, whatever its data.
		return 5;
	}

}
