package com.quavabex.framework.entities;

/**
 * One post of the crowd timeline: who posted it and when, its text and photo, the weather at the
 * place, and whether the user liked it.
 */
public class CrowdEntity {

    private long id = 0;
    private String user_avatar = null;
    private String user_name = null;
    private String created_at = null;
    private String description = null;
    private String image_url = null;
    private String weather_temp = null;
    private String weather_status = null;
    private String location = null;
    private String hazard_text = null;
    private boolean is_liked = false;

    public long getId() {
        return id;
    }

    public String getUserAvatar() {
        return user_avatar;
    }

    public String getUserName() {
        return user_name;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getWeatherTemp() {
        return weather_temp;
    }

    public String getWeatherStatus() {
        return weather_status;
    }

    public String getLocation() {
        return location;
    }

    public String getHazardText() {
        return hazard_text;
    }

    public boolean getIsLiked() {
        return is_liked;
    }
}
