package com.quavabex.framework.settings;

/**
 * it holds all required language constants
 * that are currently used on the application
 */
public class AwLanguage {
    public static final String LOCALE_ARABIC = "ar";
    public static final String LOCALE_ENGLISH = "en";

    /**
     * Integer language ids kept in settings; Arabic (0) is the default everywhere.
     */
    public static final int LANGUAGE_ARABIC = 0;
    public static final int LANGUAGE_ENGLISH = 1;

}
