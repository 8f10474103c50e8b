/*
 * Contract for anything that can report the section currently shown.
 */
package com.galvimex.andjdm.abstracts;

import com.galvimex.andjdm.bo.Section;

public interface HomeSectionInterface {
    Section getCurrentSection();
}
