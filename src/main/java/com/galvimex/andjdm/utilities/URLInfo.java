/*
 * Plain data holder pairing a name with a URL, as listed by LocalDbManifest.
 */
package com.galvimex.andjdm.utilities;

public class URLInfo {
    public String name;
    public String url;
}
