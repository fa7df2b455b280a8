/* Stand-in for the Megvii MegLive face-liveness SDK (camera and liveness service, not available here): own small code, only the members the app calls. */
package com.megvii.meglive_sdk.listener;

/** End of a liveness check; errorCode 1000 with data = passed, data being the captured result. */
public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
