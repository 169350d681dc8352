/*
 * Sorts the adapter's items alphabetically, case-insensitively, ignoring double quotes and every
 * "The ", and builds a letter index for a section-indexed list. The index maps each upper-cased
 * first letter to the first position where it appears, and its sorted keys become the section
 * array. Sorting and indexing are redone at construction and on every notifyDataSetChanged, so
 * code that changes the items must call that method to keep sections in step.
 */
package com.meltalia.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

@SuppressLint("ViewConstructor")
public class AlphaTexAdapter extends TexAdapter implements SectionIndexer {

	
	/**
	 * Maps each distinct first letter to its first position in the sorted list, holding one entry
	 * per letter.
	 */
	private HashMap<String, Integer> mAlphaIndexer;
	private String[] mSections;

	public AlphaTexAdapter(Context context, int layoutResourceId,
			ArrayList<TexObject> objects) {
		super(context, layoutResourceId, objects);
		indexDataSet();
	}
	
	private void indexDataSet() {
		// alphabetize dataset ignoring quotation marks and "The "
		Collections.sort(mTexObjects, new Comparator<TexObject>() {
			@Override
			public int compare(TexObject t1, TexObject t2) {
				String s1 = sortableStringFromString(t1.getName());
				String s2 = sortableStringFromString(t2.getName());
				return s1.compareToIgnoreCase(s2);
			}
		});
		
		
		mAlphaIndexer = new HashMap<String, Integer>();
        // map each upper-cased first letter, read as the sort reads the name, to its first
        // position in the sorted list
        
        final int size = mTexObjects.size();
        for (int x = 0; x < size; x++) {
        	TexObject o = mTexObjects.get(x);
        	// Each name must still have at least one character after stripping, because
        	// substring(0, 1) needs one.
        	String ch = sortableStringFromString(o.getName()).substring(0, 1);
        	ch = ch.toUpperCase();

        	// Because the list is already sorted, the first hit is where the section starts; for
        	// Apple, Avocado and Banana this gives A→0 and B→2.
        	if (!mAlphaIndexer.containsKey(ch)) {
        		mAlphaIndexer.put(ch, x);
        	}
        }
        
        Set<String> sectionLetters = mAlphaIndexer.keySet();
        
        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        
        mSections = new String[sectionList.size()];
        sectionList.toArray(mSections);	
	}
	
	private static String sortableStringFromString(String originalString)
	{
		String newString = originalString.replace("\"", "");
		// Every occurrence is removed, not only a leading one, so "Over The Hill" sorts as "Over
		// Hill".
		newString = newString.replace("The ", "");
		
		
		return newString;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Re-sorting and re-indexing before the base notify means the view redraws from the same
		// order the sections describe.
		indexDataSet();
		super.notifyDataSetChanged();
	}

	@Override
	public int getPositionForSection(int secNo) {
		int pos = 0;
		if (!mAlphaIndexer.isEmpty()) {
			// secNo must be inside mSections; with no items the empty check returns position 0.
			pos = mAlphaIndexer.get(mSections[secNo]);
		}
		return pos;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}
	
	
	
	

}
