/* Stand-in for the Megvii MegLive face-liveness SDK (camera and liveness service, not available here): own small code, only the members the app calls. */
package com.megvii.meglive_sdk.listener;

/** Preparation of a liveness check for a biz token; errorCode 1000 means ready. */
public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
