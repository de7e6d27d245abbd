package com.quavabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item of the home response's "ticker" array: a headline, the alias of its article and the
 * node id opened when it is tapped.
 */
public class TickerModel implements Serializable {

    @SerializedName("nid")
    private String nid;

    @SerializedName("title")
    private String title;

    @SerializedName("alias")
    private String alias;

    @SerializedName("highlighted")
    private boolean highlighted;

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
