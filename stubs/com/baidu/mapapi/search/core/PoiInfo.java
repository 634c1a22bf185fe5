/* Stand-in for the Baidu map search SDK, which no registry serves: searches stubs/pois.csv for real. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
