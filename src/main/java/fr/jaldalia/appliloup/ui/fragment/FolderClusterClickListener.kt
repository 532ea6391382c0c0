/*
 * Handles a tap on a folder cluster by animating the map camera to the cluster's position one zoom
 * step closer, and consumes the tap.
 */
package fr.jaldalia.appliloup.ui.fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import fr.jaldalia.appliloup.data.model.Folder

internal class FolderClusterClickListener<T : ClusterItem>(
    private val map: GoogleMap,
    private val fragment: MapFragment,
    private val zoomSourceMap: GoogleMap
) : ClusterManager.OnClusterClickListener<Folder> {
    override fun onClusterClick(cluster: Cluster<Folder>): Boolean {
        // The zoom is floor(current + 1), read from zoomSourceMap, so 12.4 gives 13 and 12.0 gives
        // 13; the move lasts 300 ms with no callback.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, Math.floor((zoomSourceMap.cameraPosition.zoom + 1).toDouble()).toFloat()), 300, null)
        return true
    }

}
