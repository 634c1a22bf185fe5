/* Stand-in for the Baidu map search SDK, which no registry serves: searches stubs/pois.csv for real. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;

import java.util.List;

/**
 * Answers one page on the main thread after the call returns. Like the server, it caps a page at
 * the setting baidu.maxPageCapacity (20 unless set).
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = PoiStore.near(option.location, option.radius, option.keyword);
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            PoiStore.sortByDistance(found, option.location);
        }
        return deliver(found, option.pageNum, option.pageCapacity);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return deliver(PoiStore.inCity(option.city, option.keyword), option.pageNum, option.pageCapacity);
    }

    private boolean deliver(List<PoiInfo> found, int pageNum, int pageCapacity) {
        final PoiResult result = new PoiResult(found, pageNum,
                Math.min(pageCapacity, Integer.getInteger("baidu.maxPageCapacity", 20)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
