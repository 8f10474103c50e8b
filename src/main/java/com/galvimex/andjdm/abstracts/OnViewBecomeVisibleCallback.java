/*
 * A single abstract hook that subclasses override to run code when a watched view becomes visible.
 */
package com.galvimex.andjdm.abstracts;

public abstract class OnViewBecomeVisibleCallback {
    public abstract void onViewBecomeVisible();
}
