/* Stand-in for the Baidu map search SDK, which no registry serves: searches stubs/pois.csv for real. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The search server's data: one POI a line of pois.csv, as name,address,city,latitude,longitude.
 */
public class PoiStore {
    private static List<PoiInfo> pois;

    /**
     * Loads every POI once, on the first call, from the classpath resource pois.csv and keeps it
     * for later calls, whereas the real SDK sends each search to Baidu's servers over the network.
     */
    private static synchronized List<PoiInfo> all() {
        if (pois == null) {
            pois = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PoiStore.class.getResourceAsStream("/pois.csv"), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] cells = line.split(",");
                    PoiInfo poi = new PoiInfo();
                    poi.name = cells[0];
                    poi.address = cells[1];
                    poi.city = cells[2];
                    poi.location = new LatLng(Double.parseDouble(cells[3]), Double.parseDouble(cells[4]));
                    pois.add(poi);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return pois;
    }

    /** POIs whose name holds keyword within radius metres of center, in the data's order. */
    public static List<PoiInfo> near(LatLng center, int radius, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : all()) {
            if (poi.name.contains(keyword) && distance(center, poi.location) <= radius) {
                found.add(poi);
            }
        }
        return found;
    }

    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : all()) {
            if (poi.city.equals(city) && poi.name.contains(keyword)) {
                found.add(poi);
            }
        }
        return found;
    }

    public static void sortByDistance(List<PoiInfo> found, final LatLng center) {
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(center, a.location), distance(center, b.location));
            }
        });
    }

    /** Great-circle distance in metres. */
    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
