/*
 * Describes one local news item from HomeModel's "localWeathernews" array. Gson maps each
 * snake_case JSON key to a camelCase field through SerializedName. Every value, including the ids
 * and both dates, is kept as a String with no parsing or validation here. Any conversion or
 * checking is left to the code that reads it. Serializable lets whole items be placed in Intent
 * extras.
 */
package com.quavabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocalNewsModel implements Serializable {

    /**
     * The id arrives as text. Compare it with equals rather than converting it, because nothing in
     * this class guarantees that it is numeric.
     */
    @SerializedName("node_id")
    private String nodeId;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("path_alias")
    private String pathAlias;

    @SerializedName("node_title")
    private String nodeTitle;

    /**
     * Stored exactly as the feed formats it. This class builds no date value from it, and
     * created_date below is handled the same way.
     */
    @SerializedName("hijri_date")
    private String hijriDate;

    @SerializedName("domains")
    private String domains;

    @SerializedName("domain_name")
    private String domainName;

    @SerializedName("taxonomy")
    private String taxonomy;

    @SerializedName("taxonomy_list")
    private String taxonomyList;

    @SerializedName("created_date")
    private String createdDate;

    @SerializedName("thumb")
    private String thumb;

    /**
     * Gson fills this field only from the key "sicky" exactly as written. The annotation string
     * decides the match, not the field name, so the two can differ.
     */
    @SerializedName("sicky")
    private String sicky;

    @SerializedName("highlighted")
    private String highlighted;


    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPathAlias() {
        return pathAlias;
    }

    public void setPathAlias(String pathAlias) {
        this.pathAlias = pathAlias;
    }

    public String getNodeTitle() {
        return nodeTitle;
    }

    public void setNodeTitle(String nodeTitle) {
        this.nodeTitle = nodeTitle;
    }

    public String getHijriDate() {
        return hijriDate;
    }

    public void setHijriDate(String hijriDate) {
        this.hijriDate = hijriDate;
    }

    public String getDomains() {
        return domains;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }

    public String getTaxonomyList() {
        return taxonomyList;
    }

    public void setTaxonomyList(String taxonomyList) {
        this.taxonomyList = taxonomyList;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSicky() {
        return sicky;
    }

    public void setSicky(String sicky) {
        this.sicky = sicky;
    }

    public String getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(String highlighted) {
        this.highlighted = highlighted;
    }
}
