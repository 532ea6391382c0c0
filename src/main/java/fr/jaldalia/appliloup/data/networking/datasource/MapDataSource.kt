/*
 * Declares the map data contract and a shared instance built lazily from the map Retrofit client.
 * Callers pass the visible area as north-east and south-west latitude and longitude strings to
 * fetch markers, optionally within a date range, or fetch the reports of a session.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.MapSignalResponse
import fr.jaldalia.appliloup.data.model.ReportsResponse
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.data.networking.api.MapAPI

interface MapDataSource {

    companion object {
        //aDataSource: mapDataSource sera lazy
        val instance: MapDataSource by lazy {
            val mapService = HttpClientManager.instance.getMapRetrofit().create(MapAPI::class.java)
            MapDataSourceImpl(mapService)
        }
    }

    suspend fun getMarkersFromAPI(cookie : String, neLat: String, neLng: String, swLat: String, swLng: String) : MapSignalResponse


    suspend fun getMyReports(sessionID: String) : ReportsResponse


    suspend fun getMarkersFromDate(cookie : String, dateStart : String, dateEnd : String, neLat: String, neLng: String, swLat: String, swLng: String) : MapSignalResponse

}
