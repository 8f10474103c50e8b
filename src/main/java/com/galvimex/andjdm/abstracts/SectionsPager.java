/*
 * Contract for opening a section page from a single string parameter.
 */
package com.galvimex.andjdm.abstracts;

public interface SectionsPager {
    void openSectionPage(String param);
}
