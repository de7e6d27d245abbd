package com.quavabex.framework.entities;

import java.io.Serializable;
import java.util.List;

/**
 * This class abstract the Sync Geos related api response from webservice.
 */
public class SyncGeosEntity implements Serializable {

    /**
     * Null until the response is parsed, so callers must check before use.
     */
    private result response = null;

    public result getResponse() {
        return response;
    }

    /**
     * A single location document.
     */
    public class docs extends GeosGpsAutoCompleteEntity implements Serializable {}

    public class result implements Serializable {
        /**
         * Total match count and offset of the first returned document, as reported by the service.
         */
        private int numFound;
        private int start;

        /**
         * Docs are list of locations
         */
        private List<docs> docs = null;

        public int getNumFound() {
            return numFound;
        }

        public int getStart() {
            return start;
        }

        public List<docs> getDocs() {
            return docs;
        }
    }

}
