/*
 * Keeps the signed-in User as one lazily loaded instance, held in memory and stored as Gson JSON
 * under key_user in the sp_user preferences. saveUser replaces both copies under LOCK, and null
 * clears both. getUser reads the stored JSON once and then serves the cached object.
 * updateUserInfo and getToken both go through getUser, so they work on that same shared object.
 */
package com.valronia.customer.api;

import com.google.gson.Gson;
import com.valronia.core.bean.User;
import com.valronia.core.storage.prefs.SPManager;
import com.valronia.customer.api.bean.UserInfo;

public class UserManager {
    /**
     * Marked volatile so that the unlocked first read in getUser sees a User that another thread
     * set inside LOCK.
     */
    private volatile User cachedUser = null;

    private static final Object LOCK = new Object();

    private SPManager preferences = SPManager.get("sp_user");

    private UserManager() {}

    public static UserManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public void saveUser(User user) {
        synchronized (LOCK) {
            if (user == null) {
                preferences.remove("key_user");
                cachedUser = null;
            } else {
                // The cache and the stored JSON are replaced inside the same lock, so the locked
                // load in getUser cannot slip in between the two steps.
                cachedUser = user;
                Gson gson = new Gson();
                String jsonUser = gson.toJson(user);
                preferences.putString("key_user", jsonUser);
            }
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        if(userInfo == null) {
            return;
        }
        // getUser never returns null, so these setters change the shared cached User in place.
        // Other threads holding it see the new values even before saveUser stores them.
        User user = getUser();
        user.setName(userInfo.getName());
        user.setRank(userInfo.getRank());
        user.setIdVerifyStatus(userInfo.getIdVerifyStatus());
        user.setLicenseVerifyStatus(userInfo.getLicenseVerifyStatus());
        user.setUserIcon(userInfo.getUserIcon());
        user.setRankUrl(userInfo.getRankUrl());
        saveUser(user);
    }

    /**
     * Never returns null. With no saved JSON, an empty User is cached but not stored. Two threads
     * arriving at once share the one built under LOCK.
     */
    public User getUser() {
        User user = cachedUser;
        if (user == null) {
            synchronized (LOCK) {
                user = cachedUser;
                if (user == null) {
                    String jsonUser = preferences.getString("key_user", null);
                    if (jsonUser != null) {
                        user = new Gson().fromJson(jsonUser, User.class);
                    }
                    if (user == null) {
                        user = new User();
                    }
                    cachedUser = user;
                }
            }
        }
        return user;
    }

    public void clearUser() {
        saveUser(null);
    }

    /**
     * A User without a token gives an empty string instead of null.
     */
    public String getToken() {
        String token = getUser().getToken();
        return token == null ? "" : token;
    }
}
