package com.galvimex.andjdm.abstracts;

/**
 * Base class for drawer menu entries
 */
public abstract class NetcoDrawerEntry {
	/**
	 * Stays 0 unless set elsewhere, since nothing here assigns it.
	 */
	private int mDrawerEntryId;

	/**
	 * Returns the entry ID.
	 *
	 * @return the entry ID.
	 */
	public int getEntryId() {
		return mDrawerEntryId;
	}
}
