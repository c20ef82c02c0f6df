// Stand-in for the Baidu map SDK's MKWalkingRouteResult: only named by MKSearchListener; the stand-in search never produces one.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
