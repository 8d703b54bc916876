// Stand-in for the Baidu search SDK's PoiIndoorResult (an indoor search, which the app never starts).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
