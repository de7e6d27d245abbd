package com.quavabex.framework.callbacks;

/**
 * This is callback interface used for call backs request.
 *
 */
public interface GCMInterface {
	
	/**
	 * Called once gcm request is done.
	 * @param statusCode
	 * @param e
	 */
	public void onGCMFinish(int statusCode,Exception e);

}
