// Stand-in for android-maps-utils' ClusterItem (Java, so Kotlin may implement its getters with
// nullable or non-null types): an item the ClusterManager stand-in places on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
