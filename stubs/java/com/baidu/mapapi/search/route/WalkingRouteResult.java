/* STAND-IN for the Baidu map SDK (search.route): walking routes (the program asks for none). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
