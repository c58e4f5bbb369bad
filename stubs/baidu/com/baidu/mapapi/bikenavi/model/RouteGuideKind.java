// Stand-in for Baidu navigation SDK's RouteGuideKind: the kinds of a route-guide point.
package com.baidu.mapapi.bikenavi.model;

public enum RouteGuideKind {
	NONE, FRONT, RIGHT_FRONT, RIGHT, RIGHT_BACK, BACK, LEFT_BACK, LEFT, LEFT_FRONT, RING, RING_OUT, START, DEST
}
