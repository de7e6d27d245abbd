/*
 * Holds elevation results as a list of items, each with an elevation, a resolution and a nested
 * lat and lng pair, all kept as strings. results starts null, so callers must check it before
 * looping over it.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;
import java.util.List;

public class GoogleElevationEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<item> results = null;


    public class item implements Serializable {
        private static final long serialVersionUID = 1L;
        public String elevation;
        public location location;
        public String resolution;

        public class location implements Serializable {
            private static final long serialVersionUID = 1L;
            public String lat;
            public String lng;
        }

    }

}
