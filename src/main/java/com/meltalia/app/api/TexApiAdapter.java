/*
 * Common shape of every response adapter: once Gson has filled it, getObjects gives back the
 * parsed domain objects.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

public interface TexApiAdapter {
    ArrayList<TexObject> getObjects();
}
