// Stand-in for the Baidu map SDK's CoordType: the coordinate system of the positions given to the map.
package com.baidu.mapapi;

public enum CoordType { BD09LL }
