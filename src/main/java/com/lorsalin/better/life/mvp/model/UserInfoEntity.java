/*
 * Carries a user's id, point balance, a withdraw string and a nested Facebook reward record, all
 * filled by Gson from the annotated JSON keys.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * User profile bound to JSON by the SerializedName keys. Points is a long here.
 */
public class UserInfoEntity {

    /**
     * Null when the response has no facebook_reward object, so callers must check it before
     * reading.
     */
    @SerializedName("facebook_reward")
    private FacebookReward facebookReward;
    @SerializedName("id")
    private long id;
    @SerializedName("points")
    private long points;
    @SerializedName("withdraw")
    private String withdraw;

    public FacebookReward getFacebookReward() {
        return facebookReward;
    }

    public long getId() {
        return id;
    }

    public long getPoints() {
        return points;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setFacebookReward(FacebookReward facebookReward) {
        this.facebookReward = facebookReward;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPoints(long value) {
        this.points = value;
    }

    public void setWithdraw(String value) {
        this.withdraw = value;
    }

    public static class FacebookReward {
        /**
         * An int read from is_rewarded, not a boolean, so the JSON must supply a number.
         */
        @SerializedName("is_rewarded")
        private int isRewarded;
        /**
         * The key here is point, singular, unlike the outer points key.
         */
        @SerializedName("point")
        private long point;

        public int getIsRewarded() {
            return isRewarded;
        }

        public long getPoint() {
            return point;
        }

        public void setIsRewarded(int value) {
            this.isRewarded = value;
        }

        public void setPoint(long value) {
            this.point = value;
        }
    }
}
