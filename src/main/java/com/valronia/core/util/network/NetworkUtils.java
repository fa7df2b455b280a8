/*
 * Checks connectivity through ConnectivityManager. It also serializes each list item to JSON with
 * Gson and joins the results into one semicolon-separated string.
 */
package com.valronia.core.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.util.List;

public class NetworkUtils {

    /**
     * 获取ConnectivityManager
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 当前网络是否连接可用
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isNetConn = false;
        try {
            NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
            // No active network gives null, which counts as not connected; any exception also
            // leaves the result false.
            isNetConn = (networkInfo != null && networkInfo.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNetConn;
    }

    /**
     * 串行化list数据
     */
    public static <T> String serializeList(List<T> list) {
        StringBuilder strData = new StringBuilder();
        // A null or empty list gives an empty string.
        if (list != null && list.size() > 0) {
            int size = list.size();
            Gson gson = new Gson();
            for (int i = 0; i < size; i++) {
                strData.append(gson.toJson(list.get(i)));
                // The separator goes only between items, so three items give a;b;c with no
                // trailing semicolon.
                if ((i + 1) < size) {
                    strData.append(";");
                }
            }
        }

        return strData.toString();
    }
}
