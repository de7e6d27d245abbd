package com.quavabex.framework.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list of news sections.
 */

public class SectionsEntity {

    /**
     * Starts empty, so getSections is non-null until setSections is given null.
     */
    private List<NewsSectionsEntity> sections = new ArrayList<>();

    /**
     * get sections response.
     *
     * @return sections response list
     */
    public List<NewsSectionsEntity> getSections() {
        return sections;
    }

    /**
     * set sections response.
     *
     * @param sections response list
     */
    public void setSections(List<NewsSectionsEntity> sections) {
        // Stores the given list reference without copying.
        this.sections = sections;
    }

}
