package com.quavabex.framework.entities;

import java.io.Serializable;

/**
 * Entity to store Navigation Drawer Menu Informations.
 */


public class NavigationMenuEntity implements Serializable {

    /**
     * NavigationMenu item ID
     */
    public String id;
    /**
     * NavigationMenu object Title
     */
    public String title;
    /**
     * NavigationMenu object Icon path
     */
    public String icon;
    /**
     * NavigationMenu Item Tag
     */
    public String tag;
    /**
     * NavigationMenu item position in list
     */
    public int position;

    /**
     * Leaves every field null and position 0.
     */
    public NavigationMenuEntity() {
    }

    /**
     * Position is not given here, so it stays 0, the same as the first slot.
     */
    public NavigationMenuEntity(String Id, String Title, String Icon, String Tag) {
        id = Id;
        title = Title;
        icon = Icon;
        tag = Tag;
    }

    /**
     * Position is stored as given, with no range check.
     */
    public NavigationMenuEntity(String Id, String Title, String Icon, String Tag, int Position) {
        id = Id;
        title = Title;
        icon = Icon;
        tag = Tag;
        position = Position;
    }


}
