package com.quavabex.framework.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This entity created to hold formatted lifestyle items together
 */
public class LifeStyleFormattedResponseEntity implements Serializable {

    /**
     * Outer list starts empty; each inner list holds one group of lifestyle items, and the inner
     * lists are not created here.
     */
    public List<List<LifeStyleEntity.life_style_item>> items = new ArrayList<>();

}
