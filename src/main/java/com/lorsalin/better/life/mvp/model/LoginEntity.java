package com.lorsalin.better.life.mvp.model;

import json.JsonName;

/**
 * Answer of the login call: the session token and the account the screens show.
 */
public class LoginEntity {

    @JsonName("token")
    private String token;
    @JsonName("id")
    private long id;
    @JsonName("name")
    private String name;
    @JsonName("avatar")
    private String avatar;
    @JsonName("country")
    private String country;
    /**
     * True only when this login created the account.
     */
    @JsonName("is_new")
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
