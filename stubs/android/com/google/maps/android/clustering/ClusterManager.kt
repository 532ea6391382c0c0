// Stand-in for android-maps-utils' ClusterManager: groups its items on a grid of 100 dp cells at the
// map's zoom, has its renderer put them on the map, and routes marker clicks to its listeners.
package com.google.maps.android.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import kotlin.math.floor

class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) :
    GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    private val items = mutableListOf<T>()
    private var clusterClickListener: OnClusterClickListener<T>? = null
    private var clusterItemClickListener: OnClusterItemClickListener<T>? = null

    var renderer: DefaultClusterRenderer<T> = DefaultClusterRenderer(context, map, this)

    fun setOnClusterClickListener(listener: OnClusterClickListener<T>?) {
        clusterClickListener = listener
    }

    fun setOnClusterItemClickListener(listener: OnClusterItemClickListener<T>?) {
        clusterItemClickListener = listener
    }

    fun clearItems() {
        items.clear()
    }

    fun addItems(items: Collection<T>) {
        this.items.addAll(items)
    }

    /** Regroups the items for the current zoom and redraws them. */
    fun cluster() {
        // Groups at once on the calling thread, on square grid cells, and puts each cluster at its
        // items' mean position; android-maps-utils instead runs a distance-based algorithm off the
        // main thread and centres each cluster on one of its items.
        val cells = 256.0 * Math.pow(2.0, map.cameraPosition.zoom.toDouble()) / CELL_DP
        val groups = items.groupBy { item ->
            Pair(
                floor(Projection.x(item.position.longitude) * cells),
                floor(Projection.y(item.position.latitude) * cells)
            )
        }
        renderer.onClustersChanged(groups.values.map { group ->
            Cluster(
                LatLng(
                    group.map { it.position.latitude }.average(),
                    group.map { it.position.longitude }.average()
                ),
                group
            )
        })
    }

    override fun onCameraIdle() = cluster()

    override fun onMarkerClick(marker: Marker): Boolean {
        renderer.getClusterItem(marker)?.let { item ->
            return clusterItemClickListener?.onClusterItemClick(item) ?: false
        }
        renderer.getCluster(marker)?.let { cluster ->
            return clusterClickListener?.onClusterClick(cluster) ?: false
        }
        return false
    }

    fun interface OnClusterClickListener<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>): Boolean
    }

    fun interface OnClusterItemClickListener<T : ClusterItem> {
        fun onClusterItemClick(item: T): Boolean
    }

    private companion object {
        const val CELL_DP = 100.0
    }
}
