/*
 * Declares map data access: markers inside a bounding box given by north-east and south-west
 * corners as strings, optionally narrowed to a date range, plus the user's own reports.
 */
package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import fr.jaldalia.appliloup.data.model.MapSignalResponse
import fr.jaldalia.appliloup.data.model.ReportsResponse
import kotlinx.coroutines.CoroutineScope

interface MapRepository {
    companion object {
        /**
         * Creates one shared MapRepositoryImpl on first access and reuses it afterwards.
         */
        val instance: MapRepository by lazy { MapRepositoryImpl() }
    }

    fun getAllMarkers(
        cookie: String,
        neLat: String,
        neLng: String,
        swLat: String,
        swLng: String,
        viewModelScope: CoroutineScope
    ): LiveData<MapSignalResponse>

    fun getAllMarkersFromDate(
        cookie: String,
        dateStart: String,
        dateEnd: String,
        neLat: String,
        neLng: String,
        swLat: String,
        swLng: String,
        viewModelScope: CoroutineScope
    ): LiveData<MapSignalResponse>

    fun getMyReports(sessionID: String, viewModelScope: CoroutineScope): LiveData<ReportsResponse>
}
