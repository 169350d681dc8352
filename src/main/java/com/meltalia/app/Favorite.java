/*
 * Relatable object type that adds no members of its own.
 */
package com.meltalia.app;

public class Favorite extends RelatableTexObject {
}
