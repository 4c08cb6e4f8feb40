package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login call: the session token and the account the screens show.
 */
public class LoginEntity {

    @SerializedName("token")
    private String token;
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("country")
    private String country;
    /**
     * True only when this login created the account.
     */
    @SerializedName("is_new")
    private boolean isNew;

    public String getToken() {
        return token;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountry() {
        return country;
    }

    public boolean isNew() {
        return isNew;
    }
}
