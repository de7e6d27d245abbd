package com.quavabex.framework.entities;

import android.content.Context;
import android.view.View;

import com.quavabex.framework.callbacks.ScreenShotType;

import java.util.List;

/**
 * Entity to create a ScreenShot
 */

public class ScreenShotEntity {

    private Context context;
    private View view;
    /**
     * Decides which of the data fields below are relevant; the fields are all independent and none
     * is required by this class.
     */
    private ScreenShotType type;
    /**
     * Weather data used when the screenshot shows forecast days.
     */
    private FiveDaysTenDaysHbhWeatherForHomeEntity.response response;
    private String locationTitle;
    /**
     * The lifestyle fields are used only for lifestyle screenshots and stay null otherwise.
     */
    private String lifeStyletitle;
    private String lifeStyleDate;
    private String lifeStyleCategoryTitle;
    /**
     * Colour is kept as a String in whatever form the lifestyle category provides; no format is
     * checked here.
     */
    private String lifeStyleCategoryColor;
    /**
     * Stores the caller's list reference, not a copy.
     */
    private List<LifeStyleEntity.life_style_item> lifeStyleRows;
    /**
     * Width and height start at 0 and are not validated, so callers must set them before any
     * drawing that relies on them.
     */
    private int width;
    private int height;


    public List<LifeStyleEntity.life_style_item> getLifeStyleRows() {
        return lifeStyleRows;
    }

    public void setLifeStyleRows(List<LifeStyleEntity.life_style_item> lifeStyleRows) {
        this.lifeStyleRows = lifeStyleRows;
    }

    public String getLifeStyletitle() {
        return lifeStyletitle;
    }

    public void setLifeStyletitle(String lifeStyletitle) {
        this.lifeStyletitle = lifeStyletitle;
    }

    public String getLifeStyleDate() {
        return lifeStyleDate;
    }

    public void setLifeStyleDate(String lifeStyleDate) {
        this.lifeStyleDate = lifeStyleDate;
    }

    public String getLifeStyleCategoryTitle() {
        return lifeStyleCategoryTitle;
    }

    public void setLifeStyleCategoryTitle(String lifeStyleCategoryTitle) {
        this.lifeStyleCategoryTitle = lifeStyleCategoryTitle;
    }

    /**
     * get screen shot context.
     *
     * @return context the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * set screen shot context.
     *
     * @param context the context
     */
    public void setContext(Context context) {
        // Holds a strong reference to the Context for as long as this entity lives.
        this.context = context;
    }

    /**
     * get screen shot view.
     *
     * @return view the view
     */
    public View getView() {
        return view;
    }

    /**
     * set screen shot view.
     *
     * @param view the view
     */
    public void setView(View view) {
        // Holds a strong reference to the View for as long as this entity lives.
        this.view = view;
    }

    /**
     * get screen shot response.
     *
     * @return response the ten days response
     */
    public FiveDaysTenDaysHbhWeatherForHomeEntity.response getResponse() {
        return response;
    }

    /**
     * set screen shot response.
     *
     * @param response the response
     */
    public void setResponse(FiveDaysTenDaysHbhWeatherForHomeEntity.response response) {
        this.response = response;
    }

    /**
     * get screen shot type.
     *
     * @return type the type
     */
    public ScreenShotType getType() {
        return type;
    }

    /**
     * set screen shot type.
     *
     * @param type the type
     */
    public void setType(ScreenShotType type) {
        this.type = type;
    }

    /**
     * get screen shot location title.
     *
     * @return locationTitle the location title (ex:Dubai, AbuDhabi ...)
     */
    public String getLocationTitle() {
        return locationTitle;
    }

    /**
     * set screen shot location title.
     *
     * @param locationTitle the location title (ex:Dubai, AbuDhabi ...)
     */
    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    /**
     * set screen shot width.
     *
     * @param width the  width for screen shot
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * get screen shot width.
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * set screen shot height.
     *
     * @param height the  height for screen shot
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * get screen shot height.
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }


    public String getLifeStyleCategoryColor() {
        return lifeStyleCategoryColor;
    }

    public void setLifeStyleCategoryColor(String lifeStyleCategoryColor) {
        this.lifeStyleCategoryColor = lifeStyleCategoryColor;
    }

}
