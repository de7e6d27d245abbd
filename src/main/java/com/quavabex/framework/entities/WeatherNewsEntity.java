/*
 * Holds one page of a news listing: paging values (rows per page, page count, current page, an
 * etag) and the list of items on that page. The outer class has getters only and no constructor
 * sets its fields, so they keep their defaults unless assigned by reflection. Within an item, only
 * path_alias and listType have setters.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Arabia Weather Weather News response modal.
 */

public class WeatherNewsEntity implements Serializable {

    /**
     * Paging values mix types: rows_per_page and current_page are strings while pages is an int,
     * so compare them only after parsing.
     */
    private String rows_per_page = null;
    private int pages = 0;
    private String current_page = null;
    private String etag = null;
    /**
     * Stays null until filled, and getResults passes that null through, so an empty page may yield
     * null rather than an empty list.
     */
    private List<items> results = null;

    public String getRows_per_page() {
        return rows_per_page;
    }

    public int getPages() {
        return pages;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public String getEtag() {
        return etag;
    }

    public List<items> getResults() {
        return results;
    }

    /**
     * A single news item.
     */
    public static class items implements Serializable {

        private String node_id = null;
        private String content_type = null;
        private String node_title = null;
        private String hijri_date = null;
        private String created_date = null;
        private String thumb = null;
        private boolean sicky = false;
        private boolean highlighted = false;
        private String taxonomy = null;
        private String domains = null;
        private String path_alias = null;
        /**
         * Defaults to 0 and has a setter, so callers can tag an item after it is built.
         */
        private int listType = 0;


        public String getNode_id() {
            return node_id;
        }

        public String getContent_type() {
            return content_type;
        }

        public String getNode_title() {
            return node_title;
        }

        public String getHijri_date() {
            return hijri_date;
        }

        public String getCreated_date() {
            return created_date;
        }

        public String getThumb() {
            return thumb;
        }

        public boolean isSicky() {
            return sicky;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public String getTaxonomy() {
            return taxonomy;
        }

        public String getDomains() {
            return domains;
        }

        public String getPath_alias() {
            return path_alias;
        }

        /**
         * Only text field of an item that can be replaced after it is created.
         */
        public void setPath_alias(String path_alias) {
            this.path_alias = path_alias;
        }

        public int getListType() {
            return listType;
        }

        public void setListType(int listType) {
            this.listType = listType;
        }
    }

}
