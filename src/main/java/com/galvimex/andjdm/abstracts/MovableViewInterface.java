package com.galvimex.andjdm.abstracts;

import android.view.View;

/**
 * Exposes the containers that can be moved on screen.
 */
public interface MovableViewInterface {
    View getFullMovableViewContainer();
    View getBottomMovableViewContainer();
}
