// Stand-in for android-maps-utils' DefaultClusterRenderer (Java, for the app's Kotlin overrides):
// puts a ClusterManager's clusters on the map, one marker per cluster or per item.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /** Replaces the markers drawn before with those of these clusters. */
    public void onClustersChanged(Collection<Cluster<T>> clusters) {
        // Every marker is removed and made anew on each change, unlike android-maps-utils, which
        // keeps the markers that did not change and animates the others.
        for (Marker marker : clusterMarkers.keySet()) marker.remove();
        for (Marker marker : itemMarkers.keySet()) marker.remove();
        clusterMarkers.clear();
        itemMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                        .title(getClusterText(getBucket(cluster)));
                clusterMarkers.put(map.addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    itemMarkers.put(map.addMarker(options), item);
                }
            }
        }
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (item.getTitle() != null) markerOptions.title(item.getTitle());
        if (item.getSnippet() != null) markerOptions.snippet(item.getSnippet());
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= getMinClusterSize();
    }

    public int getMinClusterSize() {
        return 4;
    }

    /**
     * The exact size is the bucket and the text is that plain number; android-maps-utils rounds
     * sizes of 10 and up down to 10, 20, 50, 100, 200, 500 or 1000 and adds a plus, so 23 shows as
     * 20+.
     */
    protected int getBucket(Cluster<T> cluster) {
        return cluster.getSize();
    }

    protected String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }
}
