/*
 * Plain data holder for one media entry listed in an asset bundle manifest.
 */
package com.galvimex.andjdm.utilities;

public class MediaData {
    public String path;
    public Boolean isPrePackaged;
    public String tag;
    public String type;
}
