/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.stub;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * What the AMap stand-in answers from: the location fix (amap/location.properties, each key
 * overridable by a system property) and the place list (amap/places.txt). Distances are computed
 * on the sphere; results are delivered on the main thread, as the SDK does.
 */
public final class LocalPlaces {

    private static final double EARTH_RADIUS = 6378137.0;
    /** Average city driving speed used for durations, in metres per second (30 km/h). */
    public static final double DRIVING_SPEED = 30000.0 / 3600.0;

    private LocalPlaces() {
    }

    /** One value of the location setting, e.g. "amap.cityCode". */
    public static String fix(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        Properties properties = new Properties();
        try (InputStream in = LocalPlaces.class.getResourceAsStream("/amap/location.properties")) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(key);
    }

    public static double fixDouble(String key) {
        String value = fix(key);
        return value == null ? 0 : Double.parseDouble(value);
    }

    /** Rows of the place list, split on '|'. */
    public static List<String[]> places() {
        List<String[]> rows = new ArrayList<>();
        try (InputStream in = LocalPlaces.class.getResourceAsStream("/amap/places.txt")) {
            if (in == null) {
                return rows;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            return rows;
        }
        return rows;
    }

    /** Great-circle distance in metres. */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable task) {
        main().post(task);
    }

    public static void cancel(Runnable task) {
        main().removeCallbacks(task);
    }
}
