package com.quavabex.framework.entities;

/**
 * Answer of the push sync-settings request: how long to wait between two location syncs.
 */
public class ParseSyncEntity {

    private Response response = null;

    public Response getResponse() {
        return response;
    }

    public static class Response {

        /**
         * Milliseconds between two syncs.
         */
        private long interval = 0;

        public long getInterval() {
            return interval;
        }
    }
}
