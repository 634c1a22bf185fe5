/*
 * Drives getGeoResult, getPoiResult and getSearchResult and compares the POI names in each answer,
 * in order, against the data in stubs/pois.csv. names() turns each "ok: " answer from a JSON array
 * into a list of names, keeping one list per call. tearDown clears the page size that a test may
 * set, so the setting does not carry over into later tests in the same JVM.
 */
package com.velnorex;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Map search over the stand-in's POI data (stubs/pois.csv). */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        bridge = new JsBridge(new Intent());
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.maxPageCapacity");
    }

    /** The names of the POIs of each answer JS received. */
    private List<List<String>> names() {
        List<List<String>> answers = new ArrayList<>();
        for (String answer : bridge.received) {
            List<String> names = new ArrayList<>();
            // Each answer is a JSON array of POI objects, and only their "name" field is compared.
            JSONArray pois = JSON.parseArray(answer.substring("ok: ".length()));
            for (int i = 0; i < pois.size(); i++) {
                names.add(pois.getJSONObject(i).getString("name"));
            }
            answers.add(names);
        }
        return answers;
    }

    @Test
    public void geoResultListsPoisAroundThePointNearestFirst() throws Exception {
        bridge.call("getGeoResult", "39.9335", "116.4540");
        // No POI lies near (0, 0), so the answer is an empty list rather than an error.
        bridge.call("getGeoResult", "0", "0");
        assertEquals(Arrays.asList(
                Arrays.asList("Taikoo Li Bookstore", "Sanlitun Noodle House", "Sanlitun Coffee", "Workers Stadium Coffee"),
                Arrays.asList()), names());
    }

    @Test
    public void poiResultMatchesKeywordWithin1000mNearestFirst() throws Exception {
        // Only names containing "Coffee" within 1000 m are kept, nearest first, so the bookstore
        // and the noodle house drop out.
        bridge.call("getPoiResult", "39.9335", "116.4540", "Coffee");
        assertEquals(Arrays.asList(Arrays.asList("Sanlitun Coffee", "Workers Stadium Coffee")), names());
    }

    @Test
    public void searchResultCollectsEveryPageOrTheOnlyOne() throws Exception {
        // With two results per page, the five Shanghai coffee matches span three pages (2 + 2 +
        // 1), and all five must still arrive in one answer in order; the single Beijing noodle
        // match fits on one page.
        System.setProperty("baidu.maxPageCapacity", "2");
        bridge.call("getSearchResult", "Shanghai", "Coffee");
        bridge.call("getSearchResult", "Beijing", "Noodle");
        assertEquals(Arrays.asList(
                Arrays.asList("People's Square Coffee", "Nanjing Road Coffee", "The Bund Coffee", "Xintiandi Coffee", "Jing'an Temple Coffee"),
                Arrays.asList("Sanlitun Noodle House")), names());
    }
}
