package com.quavabex.framework.entities;

/**
 * One news section of the sections response: its id (sent as the listing's taxonomy) and its
 * title (shown in the sections spinner).
 */
public class NewsSectionsEntity {

    private String id = null;
    private String title = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
