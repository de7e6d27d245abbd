/*
 * Declares two no-argument callbacks, onError and onSuccess, for reporting an outcome.
 */
package com.quavabex.framework.views.swipelistview;

public interface CustomNetworkImageResponse {

	public void onError();
	public void onSuccess();
	
}
