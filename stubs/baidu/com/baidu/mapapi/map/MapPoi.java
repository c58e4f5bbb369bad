// Stand-in for Baidu map SDK's MapPoi: a named place on the base map, which this stand-in does not draw.
package com.baidu.mapapi.map;

public class MapPoi {
}
