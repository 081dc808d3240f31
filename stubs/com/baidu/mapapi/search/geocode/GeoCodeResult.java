package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's GeoCodeResult (not served here). The stand-in geocoder only
 * searches in reverse, so no such result is ever delivered.
 */
public class GeoCodeResult extends SearchResult {
}
