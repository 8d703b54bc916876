// Stand-in for the Baidu map SDK's Marker: a marker on the map, keeping the title it was given.
package com.baidu.mapapi.map;

public class Marker {
    private final String title;

    Marker(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
