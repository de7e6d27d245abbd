package com.quavabex.framework.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A CDS node (article, album or video) as returned by the node route: {"data": {...}}. Keys are
 * the CDS snake_case names, the same style as WeatherNewsEntity.items.
 */
public class ArticleEntity implements Serializable {

    private Data data = null;

    public Data getData() {
        return data;
    }

    /**
     * The node itself. Kept across configuration changes with putSerializable, so it must stay
     * Serializable. Lists stay null when their keys are missing.
     */
    public static class Data implements Serializable {

        private String node_title = null;
        /**
         * HTML of the body.
         */
        private String body = null;
        /**
         * ISO time such as 2016-05-01T10:00:00Z.
         */
        private String created_date = null;
        private String hijri_date = null;
        /**
         * The public URL of the node, used when it is shared.
         */
        private String path_alias = null;
        /**
         * "article", "album" or "video".
         */
        private String content_type = null;
        /**
         * Comma-joined taxonomy ids, put into the related-nodes route as they are.
         */
        private String taxonomy_list = null;
        /**
         * Location names as one String; "" or "null" mean none.
         */
        private String location_names = null;
        private List<String> images = null;
        private List<String> org_images = null;
        private List<String> images_title = null;
        private List<String> taxonomy_names = null;
        private List<String> video_link = null;

        public String getNodeTitle() {
            return node_title;
        }

        public String getBody() {
            return body;
        }

        public String getCreatedDate() {
            return created_date;
        }

        public String getHijriDate() {
            return hijri_date;
        }

        public String getPathAlias() {
            return path_alias;
        }

        public String getContentType() {
            return content_type;
        }

        public String getTaxonomyList() {
            return taxonomy_list;
        }

        public String getLocationNames() {
            return location_names;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getOrgImages() {
            return org_images;
        }

        public List<String> getImagesTitle() {
            return images_title;
        }

        public List<String> getTaxonomyNames() {
            return taxonomy_names;
        }

        public List<String> getVideoLink() {
            return video_link;
        }
    }
}
