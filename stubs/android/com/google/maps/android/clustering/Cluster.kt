// Stand-in for android-maps-utils' Cluster: items grouped together, shown at their mean position.
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

class Cluster<T : ClusterItem>(val position: LatLng, val items: Collection<T>) {
    val size: Int get() = items.size
}
