package com.quavabex.models;

import java.io.Serializable;

/**
 * A satellite image card: a drawable and its Arabic and English titles. Built in code, not parsed.
 */
public class SatImagesModel implements Serializable {

    private int resId;
    private String titleAr;
    private String titleEn;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }
}
