package com.quavabex.framework.callbacks;

import com.quavabex.framework.callbacks.EnumVolleyErrors.VOLLEY_STATUS;

/**
 * This interface used as a callback for volley {@link VolleyHelper} request.
 *
 * @param <T> the response type.
 */
public interface InterfaceVolley<T> {
	
	/**
	 * Called when error occurs during the request. 
	 * @param error
	 */
	public void Error(VOLLEY_STATUS error);
	
	/**
	 * Called when request is done from the cache.
	 * @param cacheData
	 * @param error
	 */
	public void Cache(T cacheData,VOLLEY_STATUS error,String lastUpdated);
	
	/**
	 * Called when request is done from the cache.
	 * @param cacheData
	 * @param error
	 */
	public void Cache(T cacheData,VOLLEY_STATUS error);
	
	/**
	 * Called when request is done from the server.
	 * @param serverResponse the parased response from the server.
	 * @param error can be error or no {@link EnumVolleyErrors}.
	 */
	public void Done(T serverResponse,VOLLEY_STATUS error);
	
	/**
	 * Called once request is completed independent its source.
	 * @param error
	 */
	public void Complete(VOLLEY_STATUS error);

}
