/*
 * Tablet activity that reuses GalleryPhotoActivity unchanged.
 */
package com.galvimex.andjdm.tablet;

import com.galvimex.andjdm.phone.GalleryPhotoActivity;

public class GalleryPhotoTabletActivity extends GalleryPhotoActivity {
}
