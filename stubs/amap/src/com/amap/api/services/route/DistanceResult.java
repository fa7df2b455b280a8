/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.api.services.route;

import java.util.List;

/** One item per origin, in the order of the query's origins. */
public class DistanceResult {
    private final DistanceSearch.DistanceQuery query;
    private final List<DistanceItem> distanceResults;

    DistanceResult(DistanceSearch.DistanceQuery query, List<DistanceItem> distanceResults) {
        this.query = query;
        this.distanceResults = distanceResults;
    }

    public DistanceSearch.DistanceQuery getDistanceQuery() { return query; }
    public List<DistanceItem> getDistanceResults() { return distanceResults; }
}
