/*
 * Gathers fixed text labels into five nested static classes of public string constants:
 * categories, screen names, events, values and a further event set. Nothing here runs or holds
 * state. Callers read each constant by qualified name, such as
 * AwGoogleAnalyticsCategories.EVENTS.EVENT_SAVE, and pass the string on. Each field is a static
 * final String set from a literal, so the compiler copies its value into every class that uses it.
 * An edited value therefore takes effect only in callers that are recompiled.
 */
package com.quavabex.framework.utils;

/**
 * Serves only as a namespace. It declares no fields or methods of its own, and the nested classes
 * are static, so none of them needs an enclosing instance to be read.
 */
public class AwGoogleAnalyticsCategories {

    /**
     * Category labels. Callers get these strings exactly as written, including case and spaces, so
     * "about" stays lower case while its neighbours are capitalised. Changing a value changes the
     * text every caller uses for that category.
     */
    public static class CATEGORIES {
        public final static String CATEGORY_INTERSTITIAL_ADS = "Interstitial Ads";
        public final static String CATEGORY_CREATIVE_ID = "Creative id";
        public final static String CATEGORY_HOME = "Home";
        public final static String CATEGORY_ACTIONBAR = "Actionbar";
        public final static String CATEGORY_SCROLL = "Scroll";
        public final static String CATEGORY_LEFT_MENU = "Left Menu";
        public final static String CATEGORY_RIGHT_MENU = "Right Menu";
        public final static String CATEGORY_CONTENT = "Content";
        public final static String CATEGORY_RELATED = "Related";
        public final static String CATEGORY_SETTINGS = "Settings";
        public final static String CATEGORY_HOUR_BY_HOUR = "Hour By Hour";
        public final static String CATEGORY_LIFESTYLE = "Lifestyle";
        public final static String CATEGORY_LISTING = "Listing";
        public final static String CATEGORY_PULL_TO_REFRESH = "Pull to refresh";
        public final static String CATEGORY_NOTIFICATION_DIALOG = "Notification Dialog";
        public final static String CATEGORY_PUSHWOOSH_NOTIFICATION = "Pushwoosh Notification";
        public final static String CATEGORY_FAVOURITE = "Favourite";
        public final static String CATEGORY_ALARM = "Alarm";
        public final static String CATEGORY_WIZARD_ALARM = "Wizard Alarm";
        public final static String CATEGORY_WIZARD_FINISH = "Wizard Finish";
        public final static String CATEGORY_WIZARD_SELECT_LOCATION = "Wizard Select Location";
        /**
         * These two labels differ only by the trailing word Status, and string comparison treats
         * them as wholly separate categories.
         */
        public final static String CATEGORY_FAVOURITE_ADD_LOCATION_STATUS = "Favourite Add Location Status";
        public final static String CATEGORY_FAVOURITE_ADD_LOCATION = "Favourite Add Location";
        public final static String CATEGORY_WIZARD_LANGUAGE="Wizard Language";
        public final static String CATEGORY_ABOUT = "about";
    }


    /**
     * Screen names, kept apart from CATEGORIES even where the words overlap. CATEGORY_HOME is
     * "Home" while SCREEN_NAME_HOME is "Home Page", so the two constants are not interchangeable.
     */
    public static class SCREENS {
        public final static String SCREEN_NAME_HOME = "Home Page";
        public final static String SCREEN_NAME_SETTINGS_PAGE = "Settings page";
        public final static String SCREEN_NAME_HOUR_BY_HOUR_PAGE = "Hour by hour page";
        public final static String SCREEN_NAME_LIFESTYLE_PAGE = "Lifestyle page";
        public static final String SCREEN_NAME_FIVE_DAYS_DETAILS = "Five Days Details";
        public static final String SCREEN_NAME_ARTICLE_PAGE = "Article Page";
        public static final String SCREEN_NAME_ALBUM_PAGE = "Album Page";
        public static final String SCREEN_NAME_VIDEO_PAGE = "Video page";
        /**
         * The W1 to W4 suffixes are part of the strings themselves. The four constants are
         * declared out of numeric order (W3, W4, W2, then W1 last), and their order in the file
         * has no effect on any value.
         */
        public static final String SCREEN_NAME_ALARM_SET_W3 = "Alarm set W3";
        public static final String SCREEN_NAME_SETUP_COMPLETED_W4 = "Setup completed W4";
        public static final String SCREEN_NAME_LOCATION_SELECT_W2 = "Location select W2";
        public static final String SCREEN_NAME_WEATHER_NEWS_HOME_PAGE = "Weather News home page";
        public static final String SCREEN_NAME_FAVOURITE_LOCATIONS = "Favourite locations";
        public static final String SCREEN_NAME_ALARM_SET_PAGE = "Alarm set page";
        public static final String SCREEN_NAME_ALARM_LISTING_PAGE = "Alarm Listing page";
        public static final String SCREEN_NAME_FAVOURITE_SEARCH_PAGE = "Favourite search page";
        public static final String SCREEN_NAME_NOTIFICATION_PAGE = "Notification page";
        public final static String SCREEN_NAME_PRIVACY_POLICY = "Privacy policy page";
        public final static String SCREEN_NAME_ABOUT_PAGE = "About page";
        public final static String SCREEN_NAME_LANGUAGE_SELECT_W1 = "Language select W1";
    }

    /**
     * Event labels that mix names of actions, such as Save and Delete, with names of data fields,
     * such as Card Node ID, Date and version code. All are plain strings, so the code that uses
     * them decides which role each one plays.
     */
    public static class EVENTS {
        public final static String EVENT_SHARE_CARD = "Share Card";
        public final static String EVENT_EXPAND = "Expand";
        public final static String EVENT_CARD_NODE_ID = "Card Node ID";
        public final static String EVENT_CARD_CONTENT_TYPE = "Card Content Type";
        public final static String EVENT_CARD_TITLE = "Card Title";
        public final static String EVENT_CARD_SECTION_NAME = "Card Section Name";
        public final static String EVENT_SHARE_CARD_LOCATION_NAME = "Share Card Location Name";
        public final static String EVENT_DATE = "Date";
        public final static String EVENT_LANGUAGE = "Language";
        public final static String EVENT_LOCATION_BAR = "Location Bar";
        public final static String EVENT_ID = "ID";
        public final static String EVENT_TYPE = "Type";
        /**
         * Holds the same text as VALUES.VALUE_GO_TO_APP. Likewise EVENT_CLOSE and
         * VALUES.VALUE_CLOSE are both "Close", and EVENT_CLICKED and VALUES.VALUE_CLICKED are both
         * "Clicked". A received string alone therefore cannot show which constant produced it.
         */
        public final static String EVENT_GO_TO_APP = "Go to app";
        public final static String EVENT_SECTION = "Section";
        public final static String EVENT_ALL_RIGHT_RESERVED = "all right reserved";
        public final static String EVENT_RINGTONE = "Ringtone";
        public final static String EVENT_RECEIVED = "received";
        public final static String EVENT_NOTIFICATION = "Notification";
        public final static String EVENT_OPEN = "open";
        public final static String EVENT_ALARM_WIZARD_BACK = "Alarm Wizard Back";
        public final static String EVENT_SKIP_ALARM_WIZARD = "Skip Alarm Wizard";
        public final static String EVENT_SELECT_LANGUAGE = "Select Language";
        public final static String EVENT_WIZARD_CONTINUE = "Wizard Continue";
        public final static String EVENT_AUTOCOMPLETE_MISSING_LOCATION = "Autocomplete missing locations";
        public final static String EVENT_NUMBER_OF_LOCATIONS = "Number of locations";
        public final static String EVENT_WIZARD_BACK = "Wizard Back";
        public final static String EVENT_CONTINUE_ALARM_WIZARD = "Continue Alarm Wizard";
        public final static String EVENT_ALARM_DAYS = "Alarm Days";
        public final static String EVENT_SAVE = "Save";
        public final static String EVENT_CLOSE = "Close";
        public final static String EVENT_CARD = "Card";
        public final static String EVENT_SHARE = "Share";
        public final static String EVENT_ZOOM = "Zoom";
        /**
         * Differs from EVENT_NOTIFICATION only by the trailing s, so the two compare as unequal.
         */
        public final static String EVENT_NOTIFICATIONS = "Notifications";
        public final static String EVENT_GPS = "GPS";
        public final static String EVENT_SCREEN_NAME = "Screen name";
        public final static String EVENT_DIALOG = "Dialog";
        public final static String EVENT_AUTOCOMPLETE = "Autocomplete";
        public final static String EVENT_DELETE_DEFAULT_LOCATION = "Delete default location";
        public final static String EVENT_EXCEED_LIMIT = "Exceed Limit";
        public final static String EVENT_SHOW_ALBUM = "Show Album";
        public final static String EVENT_DELETE = "Delete";
        public final static String EVENT_EDIT = "Edit";
        public final static String EVENT_PLAY_VIDEO = "Play Video";
        public final static String EVENT_VERSION_CODE = "version code";
        public final static String EVENT_VERSION_NAME = "version name";
        public final static String EVENT_TICKER_CLICKED = "Ticker Clicked";
        public final static String EVENT_LOGO_ICON = "Logo Icon";
        public final static String EVENT_HOME_ICON = "Home Icon";
        public final static String EVENT_ALARM_ICON = "Alarm Icon";
        public final static String EVENT_NOTIFICATION_ICON = "Notification Icon";
        public final static String EVENT_MENU_ICON = "Menu Icon";
        public final static String EVENT_LIST = "List";
        public final static String EVENT_NEWS_ICON = "News Icon";
        public final static String EVENT_FAVOURITE_ICON = "Favourite Icon";
        public final static String EVENT_HOUR_BY_HOUR_ICON = "Hour By Hour Icon";
        public final static String EVENT_LIFESTYLE_ICON = "Lifestyle Icon";
        public final static String EVENT_SETTINGS_ICON = "Settings Icon";
        public final static String EVENT_ABOUT_ICON = "About Icon";
        public final static String EVENT_ADDED = "Added";
        public final static String EVENT_READ = "Read";
        public final static String EVENT_SELECT = "Select";
        public final static String EVENT_ADD = "Add";
        public final static String EVENT_CLICKED = "Clicked";
        public final static String EVENT_TITLE = "Title";
        public final static String EVENT_BACK = "Back";
        public final static String EVENT_SECTION_NAME = "Section name";
        public final static String EVENT_SOURCE = "Source";
        public final static String EVENT_LOAD = "Load";
        /**
         * Lower case, like EVENT_RECEIVED and EVENT_OPEN. String equals and switch on strings are
         * case sensitive, so "update" never matches "Update".
         */
        public final static String EVENT_UPDATE = "update";
        public final static String EVENT_DELETE_SUCCESS = "Delete Success";
        public final static String EVENT_STATUS = "Status";
        public final static String EVENT_LOCATION = "Location";
        public final static String EVENT_LOADED = "Loaded";
        public final static String EVENT_DELETE_DIALOG = "Delete Dialog";
        public final static String EVENT_DIALOG_ACTION = "Dialog Action";
    }

    /**
     * Values that go with events, mostly as opposing pairs: Subscribe and Un-Subscribe, On and
     * Off, Yes and No, Success and Failed, English and Arabic, Ten day and Five day.
     */
    public static class VALUES {
        public final static String VALUE_SUBSCRIBE = "Subscribe";
        public final static String VALUE_UN_SUBSCRIBE = "Un-Subscribe";
        public final static String VALUE_ENGLISH = "English";
        public final static String VALUE_ARABIC = "Arabic";
        public final static String VALUE_TEN_DAY = "Ten day";
        public final static String VALUE_FIVE_DAY = "Five day";
        public final static String VALUE_OFF = "Off";
        public final static String VALUE_ON = "On";
        public final static String VALUE_SUCCESS = "Success";
        public final static String VALUE_FAILED = "Failed";
        public final static String VALUE_YES = "Yes";
        public final static String VALUE_NO = "No";
        public final static String VALUE_CURRENT = "Current";
        public final static String VALUE_CANCEL = "Cancel";
        public static final String VALUE_CHANGED = "Changed";
        public static final String VALUE_DUPLICATE = "Duplicate";
        public static final String VALUE_EXCEEDED = "Exceeded";
        public static final String VALUE_CLOSE = "Close";
        public static final String VALUE_PUSH_NOTIFICATION = "Push Notification";
        /**
         * Same text as CATEGORIES.CATEGORY_RIGHT_MENU, so this value and that category read
         * identically.
         */
        public final static String VALUE_RIGHT_MENU = "Right Menu";
        public final static String VALUE_CLICKED = "Clicked";
        /**
         * Only "In" and "Out" are stored, without the word zoom, so the string alone does not
         * mention zooming.
         */
        public final static String VALUE_ZOOM_IN = "In";
        public final static String VALUE_ZOOM_OUT = "Out";
        public final static String VALUE_GO_TO_APP = "Go to app";
    }


    /**
     * A further set of event labels kept apart from EVENTS. Its names share the EVENT_ prefix, but
     * none repeats a name in EVENTS, so both groups can be statically imported together without a
     * clash.
     */
    public static class FLURRY_EVENTS {
        public final static String EVENT_CONTENT_SHARE = "Content Share";
        public final static String EVENT_RELATED_CONTENT = "Related Content";
        /**
         * One label for the version here, whereas EVENTS keeps version code and version name as
         * two separate lower-case labels.
         */
        public final static String EVENT_APP_VERSION = "App Version";
        public final static String EVENT_HOME_SHARE_CARD = "Home Share Card";
        public final static String EVENT_LISTING_SHARE_CARD = "Listing Share Card";
        public final static String EVENT_LISTING_LOAD_CARD = "Listing Load Card";
        public final static String EVENT_CONTENT_LOAD = "Content Load";
    }
}
