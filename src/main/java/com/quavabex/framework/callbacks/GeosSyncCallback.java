package com.quavabex.framework.callbacks;

/**
 * 
 * The default callback implementation that is used by sync manager.
 *
 */
public class GeosSyncCallback implements InterfaceGeosSync {

    /**
     * Does nothing; subclasses override it to react to the sync result.
     */
    @Override
    public void complete(boolean isSuccess) {

    }

}
