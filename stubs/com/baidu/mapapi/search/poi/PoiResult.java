/* Stand-in for the Baidu map search SDK, which no registry serves: searches stubs/pois.csv for real. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the matches.
 */
public class PoiResult {
    private List<PoiInfo> allPoi;
    private int currentPageNum;
    private int totalPageNum;

    PoiResult(List<PoiInfo> matches, int pageNum, int pageCapacity) {
        int from = Math.min(pageNum * pageCapacity, matches.size());
        allPoi = new ArrayList<>(matches.subList(from, Math.min(from + pageCapacity, matches.size())));
        currentPageNum = pageNum;
        totalPageNum = (matches.size() + pageCapacity - 1) / pageCapacity;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
