/*
 * Adds one map marker per report row, placed at that report's own lat and lng and coloured by the
 * type computed for that report alone. The loop runs on the default dispatcher and switches to the
 * main thread for each addMarker call, so the caller suspends until every report has been tried.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.extension.getMarkerTypeDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MapFragment.displayReportMarkers(reports: MutableList<ReportTable>) =

    withContext(Dispatchers.Default) {
        for (report in reports) {
            Log.d("REPORTDB", "${report.id}")
            var markerType = 1

            // The type comes from this report alone, so each marker gets its own report's icon.
            markerType = listOf(report).getMarkerTypeDB()

            var markerTypeImageResource: Int = R.drawable.ic_pin_blue

            // Types 1, 2 and 3 give orange, green and blue, and any other value falls back to
            // blue.
            when (markerType) {
                1 -> markerTypeImageResource = R.drawable.ic_pin_orange
                2 -> markerTypeImageResource = R.drawable.ic_pin_green
                3 -> markerTypeImageResource = R.drawable.ic_pin_blue
            }

            // Markers must be added on the main thread
            withContext(Dispatchers.Main) {
                try {
                    // Unlike folder markers, these markers get no snippet, so no folder number is
                    // shown.
                    googleMap.addMarker(
                        MarkerOptions()
                            .position(
                                LatLng(
                                   report.lat,
                                   report.lng
                                )
                            )
                            .icon(
                                markerIconFromVector(
                                    markerTypeImageResource
                                )
                            )
                    )
                } catch (e: Exception) {
                    // Errors are logged with the report id under the same tag as folder errors,
                    // and the loop goes on to the next report.
                    Log.e("ErrorFolder", "${report.id}")
                }
            }
        }
    }
