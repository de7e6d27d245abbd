/*
 * Wraps a response whose docs list starts empty rather than null, so code can loop over it even
 * when no documents were added.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeosAutoCompleteHelperEntity implements Serializable {
    public response response = null;

    public class response implements Serializable {
        public List<GeosGpsAutoCompleteEntity> docs = new ArrayList<GeosGpsAutoCompleteEntity>();
    }

}
