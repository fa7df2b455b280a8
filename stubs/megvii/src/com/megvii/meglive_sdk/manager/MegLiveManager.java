/* Stand-in for the Megvii MegLive face-liveness SDK (camera and liveness service, not available here): own small code, only the members the app calls. */
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

/**
 * Runs the two steps of a liveness check without camera or service: preDetect accepts any
 * non-empty biz token, startDetect ends at once and hands the same biz token back with a small
 * capture record as data, so the app can send both to its backend. The outcome can be set with
 * the system property meglive.result (SUCCESS by default; USER_CANCEL, GO_TO_BACKGROUND or
 * LIVENESS_FAILURE end without data). Callbacks run on the main thread.
 */
public final class MegLiveManager {

    public static final int SUCCESS = 1000;
    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private String bizToken;
    private int verticalDetectionType;

    private MegLiveManager() {
    }

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, final String bizToken, String language, String host, final PreCallback callback) {
        this.bizToken = bizToken;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
                if (bizToken == null || bizToken.isEmpty()) {
                    callback.onPreFinish(bizToken, 1001, "ILLEGAL_PARAMETER");
                } else {
                    callback.onPreFinish(bizToken, SUCCESS, "SUCCESS");
                }
            }
        });
    }

    /** 0: the face is checked upright (the stand-in only keeps the value). */
    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void startDetect(final DetectCallback callback) {
        final String token = bizToken;
        final String result = System.getProperty("meglive.result", "SUCCESS");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onDetectFinish("", 1001, "ILLEGAL_PARAMETER", null);
                } else if ("SUCCESS".equals(result)) {
                    String data = "{\"biz_token\":\"" + token + "\",\"vertical\":" + verticalDetectionType
                            + ",\"capture\":\"stand-in\"}";
                    callback.onDetectFinish(token, SUCCESS, "SUCCESS", data);
                } else {
                    callback.onDetectFinish(token, 3000, result, null);
                }
            }
        });
    }
}
