package com.quavabex.framework.entities;

import java.util.List;

/**
 * Entity      :  holds the response for a widget,
 *                with color options for its rows
 */

public class WidgetsOneEntity {

    /**
     * Null until assigned.
     */
    public List<item> response=null;

    /**
     * Non-static inner class; each item refers to its enclosing entity.
     */
    public class item{
        public String t=null;
        public String s=null;
        /**
         * Each colour is split into separate red, green and blue ints for the day, status and
         * temperature text, each starting at 0.
         */
        public int day_color_red=0;
        public int day_color_green=0;
        public int day_color_blue=0;
        public int status_color_red=0;
        public int status_color_green=0;
        public int status_color_blue=0;
        public int temp_color_red=0;
        public int temp_color_green=0;
        public int temp_color_blue=0;


    }

}
