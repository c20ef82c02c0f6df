// Stand-in for the Baidu map SDK's Overlay: a layer held in MapView.getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
