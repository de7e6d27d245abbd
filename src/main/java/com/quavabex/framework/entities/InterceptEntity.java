package com.quavabex.framework.entities;

/**
 * Answer of the CDS intercept lookup, which resolves a shared content link to its node. result is
 * null when the link matches no node.
 */
public class InterceptEntity {

    private Result result = null;

    public Result getResult() {
        return result;
    }

    /**
     * The node the link points to: its id and its content type ("article", "album", "video").
     */
    public static class Result {

        private String nid = null;
        private String type = null;

        public String getNid() {
            return nid;
        }

        public String getType() {
            return type;
        }
    }
}
