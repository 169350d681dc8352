/*
 * Common entry point for the search requests, so a caller can run any of them from one search
 * string.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

public interface SearchableApiRequest {
    ArrayList<TexObject> execute(String searchText);
}
