package com.galvimex.andpush;

/**
 * Interface to observe the unregistration results.
 */
public interface OnUnregisteredListener {

	/**
	 * Called when the unregistration is processed
	 * 
	 * @param registrationId associated to the device
	 * @param isSuccess	unregistration successful or not.
	 */
	public void onUnregistered(String registrationId, boolean isSuccess);
}
