/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.api.services.route;

/** Cycling routes: never searched by the stand-in. */
public class RideRouteResult {
}
