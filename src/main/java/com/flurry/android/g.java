/*
 * Keeps an owner and, when a() runs, calls one owner routine only if another owner check returns
 * true.
 */
package com.flurry.android;

final class g extends bk {
    private ac mOwner;

    g(ac owner) {
        this.mOwner = owner;
    }

    @Override
    public final void a() {
        if (ac.access$2600(this.mOwner)) {
            ac.access$3300(this.mOwner);
        }
    }
}
