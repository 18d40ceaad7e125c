/*
 * Callback pair through which a network request reports success or failure.
 */
package com.nu.fan.network.interfaces;

public interface NetworkManagerInterface {
	public void onSuccess(Object object);
	public void onFailure(String error_msg);
}
