/*
 * Callback with separate success and failure hooks for configuration loading.
 */
package com.synero.strongim.login;

public interface LoadConfigCallback {

	public void onSuccess();

	public void onFail();
}
