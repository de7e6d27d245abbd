package com.quavabex.framework.callbacks;

/**
 * 
 * This is sync manager callback method.
 *
 */
public interface InterfaceGeosSync {

    /**
     * This is called by sync manager 
     * @param isSuccess true if success.
     */
    public void complete(boolean isSuccess);
}
