/*
 * Serializable description of ad unit settings: a response object holds ten fields, each of a
 * small class with unit_id and enable_close. All ten classes share these two fields and their
 * defaults. A unit missing from response is a null field, while a unit created with no values has
 * an empty unit_id and enable_close set to true.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;

public class DFPAds implements Serializable {
    /**
     * A fixed serialVersionUID of 1 here and in each nested class keeps stored forms readable
     * after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts null, so readers must check it before reaching any unit.
     */
    public response response = null;

    /**
     * Each unit class is an inner class of DFPAds, so Java serialization of a unit also writes its
     * enclosing DFPAds; this works only because DFPAds is Serializable too.
     */
    public class notification_big_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;

    }

    public class news_card_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;

    }

    public class home_card_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;

    }

    public class custom_dialog_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;

    }

    public class home_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;

    }

    public class notification_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;

    }

    public class hour_by_hour_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;


    }

    public class lifestyle_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;
    }

    public class news_listing_ad_unit implements Serializable {
        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;
    }

    public class news_content_ad_unit implements Serializable {

        private static final long serialVersionUID = 1L;
        public String unit_id = "";
        public boolean enable_close = true;
    }

    /**
     * The first six fields end in _ads, while the last four reuse their class name as the field
     * name, so the key names follow two patterns.
     */
    public class response implements Serializable {
        private static final long serialVersionUID = 1L;
        public home_ad_unit home_ads;
        public news_content_ad_unit news_content_ads;
        public lifestyle_ad_unit lifestyle_ads;
        public hour_by_hour_ad_unit hour_by_hour_ads;
        public notification_ad_unit notification_ads;
        public news_listing_ad_unit news_listing_ads;
        public notification_big_ad_unit notification_big_ad_unit;
        public custom_dialog_ad_unit custom_dialog_ad_unit;
        public home_card_ad_unit home_card_ad_unit;
        public news_card_ad_unit news_card_ad_unit;
    }
}
