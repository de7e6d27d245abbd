/*
 * Resolves string and drawable resources by id or name, returning fallbacks instead of throwing.
 * Drawable lookups lower-case the name, or switch to the "_en" variant for matching weather
 * statuses in English. The widget variant takes the language as an argument instead of reading
 * settings.
 */
package com.quavabex.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import com.quavabex.framework.settings.AwLanguage;

public class ResourcesHelper {

    /**
     * Returns the resource text as a plain String, dropping any styling, or "" on any failure such
     * as an unknown id.
     */
    public static String getString(Context context, int id) {

        String text = "";
        try {

            Resources res = context.getResources();
            CharSequence cs = null;
            cs = res.getText(id);

            text = cs.toString();
        } catch (Exception e) {

        }

        return text;
    }

    /**
     * getIdentifier returns 0 when no drawable matches, so -1 appears only when an exception
     * occurs. The "_en" name is built from the original flagName, not the lower-cased one, e.g.
     * "wthr15" in English becomes "wthr15_en".
     */
    public static int loadFlagFromResources(Context context, String flagName) {

        int resourceId = -1;
        try {

            String drawableName = String.valueOf(flagName).toLowerCase();

            if (AwUtils.needWeatherStatusEnglishIcon(context, flagName))
                drawableName = flagName + "_en";

            resourceId = context.getResources().getIdentifier(drawableName, "drawable",
                    context.getPackageName());
        } catch (Exception e) {

        }
        return resourceId;
    }


    /**
     * Same lookup as loadFlagFromResources, but the English check uses the language argument
     * instead of the stored setting.
     */
    public static int loadResourcesForWidget(Context context, String resourceName, int language) {

        int resourceId = -1;
        try {

            String drawableName = String.valueOf(resourceName).toLowerCase();

            if (needWeatherStatusEnglishIcon(resourceName, language))
                drawableName = resourceName + "_en";

            resourceId = context.getResources().getIdentifier(drawableName, "drawable",
                    context.getPackageName());
        } catch (Exception e) {

        }
        return resourceId;
    }

    /**
     * Same matching rule as AwUtils.needWeatherStatusEnglishIcon, with the language passed in.
     */
    private static boolean needWeatherStatusEnglishIcon(String weatherStatus, int language) {
        return (language == AwLanguage.LANGUAGE_ENGLISH && weatherStatus.contains("wthr") && (
                weatherStatus.contains("15") || weatherStatus.contains("16") || weatherStatus.contains("35") ||
                        weatherStatus.contains("36") || weatherStatus.contains("37") || weatherStatus.contains("38")
                        || weatherStatus.contains("39") || weatherStatus.contains("40")));

    }


}
