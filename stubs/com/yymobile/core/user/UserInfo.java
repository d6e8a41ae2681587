// Stand-in for the host's UserInfo: a user's id and gender.
package com.yymobile.core.user;

public class UserInfo {

    private final long userId;
    private final Gender gender;

    public UserInfo(long userId, Gender gender) {
        this.userId = userId;
        this.gender = gender;
    }

    public long getUserId() {
        return userId;
    }

    public Gender getGender() {
        return gender;
    }
}
