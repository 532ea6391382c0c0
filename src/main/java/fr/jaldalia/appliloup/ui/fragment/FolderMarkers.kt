/*
 * Adds one map marker per folder that has reports. Each marker sits at the first report's
 * coordinates, shows the folder number as its snippet, and is coloured by the type computed from
 * all of that folder's reports. The loop runs on the default dispatcher and switches to the main
 * thread for each addMarker call, so the caller suspends until every folder has been tried.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Folder
import fr.jaldalia.appliloup.extension.getMarkerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MapFragment.displayFolderMarkers(mapFolders: MutableList<Folder>) =

    withContext(Dispatchers.Default) {
        for (folder in mapFolders) {
            var markerType = 1

            // Folders whose reports are null get no marker.
            folder.reports?.let {
                markerType = it.getMarkerType()

                var markerTypeImageResource = R.drawable.ic_pin_blue

                // Types 1, 2 and 3 give orange, green and blue, and any other value keeps the blue
                // default.
                when (markerType) {
                    1 -> markerTypeImageResource = R.drawable.ic_pin_orange
                    2 -> markerTypeImageResource = R.drawable.ic_pin_green
                    3 -> markerTypeImageResource = R.drawable.ic_pin_blue
                }

                // Markers must be added on the main thread
                withContext(Dispatchers.Main) {
                    try {
                        googleMap.addMarker(
                            MarkerOptions()
                                .position(
                                    LatLng(
                                        folder.reports[0].lat,
                                        folder.reports[0].long
                                    )
                                )
                                .snippet(folder.folderNum)
                                .icon(
                                    markerIconFromVector(
                                        markerTypeImageResource
                                    )
                                )
                        )
                    } catch (e: Exception) {
                        // An error for one folder, such as an empty reports list failing at index
                        // 0, is logged with the folder id and the loop continues.
                        Log.e("ErrorFolder", "${folder.id}")
                    }
                }
            }
        }
    }
