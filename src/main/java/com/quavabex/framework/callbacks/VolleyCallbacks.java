package com.quavabex.framework.callbacks;

import com.quavabex.framework.callbacks.EnumVolleyErrors.VOLLEY_STATUS;

/**
 * This is Volley Callbacks {@link VolleyHelper}
 * 
 * The call backs that are called based on the number of scenario that is
 * handled through the call backs. Once the response is come from the server it
 * will be parsed to the {@link T} class.
 * 
 * @param <T>
 *            the ecxpcted class response.
 */
public class VolleyCallbacks<T> implements InterfaceVolley<T> {
	/**
	 * Called in case of error either from the server or Volley.
	 * 
	 * @param error
	 *            {{@link EnumVolleyErrors}
	 */
	@Override
	public void Error(VOLLEY_STATUS error) {

	}

	/**
	 * Called when the request is done from the cache with the type of error for
	 * example invalid resposne or server is not responding so a cached based on
	 * the request type will be return
	 * 
	 * @param cacheData
	 *            the parsed cache from the volley cache or sqllite cache.
	 * @param error
	 *            {@link EnumVolleyErrors}
	 */
	@Override
	public void Cache(T cacheData, VOLLEY_STATUS error, String lastUpdated) {

	}

	/**
	 * Called when the request is done from the cache with the type of error for
	 * example invalid resposne or server is not responding so a cached based on
	 * the request type will be return
	 * 
	 * @param cacheData
	 *            the parsed cache from the volley cache or sqllite cache.
	 * @param error
	 *            {@link EnumVolleyErrors}
	 */
	@Override
	public void Cache(T cacheData, VOLLEY_STATUS error) {

	}

	/**
	 * Called when the response is came successfully from the server.
	 * 
	 * @param serverResponse
	 *            the parsed response from the server.
	 * @param error
	 *            {@link EnumVolleyErrors}
	 */
	@Override
	public void Done(T serverResponse, VOLLEY_STATUS error) {

	}

	/**
	 * Called when response is out of handling, so the handling is slected based
	 * on the error and response if done.
	 * 
	 * @param error
	 *            {@link EnumVolleyErrors}
	 */
	@Override
	public void Complete(VOLLEY_STATUS error) {

	}

}
