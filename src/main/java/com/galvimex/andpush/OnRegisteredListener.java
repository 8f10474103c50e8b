package com.galvimex.andpush;

/**
 * Interface to observe the registration results.
 */
public interface OnRegisteredListener {

	/**
	 * Called when the registration is processed
	 * 
	 * @param registrationId associated to the device
	 * @param isSuccess	true when an already stored registration id is reused.
	 */
	public void onRegistered(String registrationId, boolean isSuccess);
}
