/*
 * Plain data holder for the signed-in user's account fields, with two derived checks: login state
 * depends only on the token, and ID verification only on idVerifyStatus.
 */
package com.valronia.core.bean;

import android.text.TextUtils;

/**
 * The signed-in user as user/login answers it (Gson) and UserManager keeps it; logged in while a
 * token is set.
 */
public class User {

    private String userId;
    /**
     * Sole input of isAlreadyLogin: null or "" reads as logged out, any other text as logged in.
     */
    private String token;
    private String name;
    private String phone;
    private String rank;
    private String rankUrl;
    private String userIcon;
    /**
     * Ints default to 0, so an absent status reads as not verified; isIdVerified accepts only 1,
     * so 2 gives false.
     */
    private int idVerifyStatus;
    /**
     * Stored and returned as given; no check in this class interprets it.
     */
    private int licenseVerifyStatus;

    public boolean isAlreadyLogin() {
        // TextUtils.isEmpty is true for both null and a zero-length string.
        return !TextUtils.isEmpty(token);
    }

    /**
     * 1 = verified, as UserInfo reads it.
     */
    public boolean isIdVerified() {
        return idVerifyStatus == 1;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public void setRankUrl(String rankUrl) {
        this.rankUrl = rankUrl;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getIdVerifyStatus() {
        return idVerifyStatus;
    }

    public void setIdVerifyStatus(int idVerifyStatus) {
        this.idVerifyStatus = idVerifyStatus;
    }

    public int getLicenseVerifyStatus() {
        return licenseVerifyStatus;
    }

    public void setLicenseVerifyStatus(int licenseVerifyStatus) {
        this.licenseVerifyStatus = licenseVerifyStatus;
    }
}
