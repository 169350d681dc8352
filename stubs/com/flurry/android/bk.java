/* Stand-in for the Flurry analytics SDK (not served): the task base class that g extends. */
package com.flurry.android;

abstract class bk {
	public abstract void a();
}
