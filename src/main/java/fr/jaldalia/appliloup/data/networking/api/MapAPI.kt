/*
 * Fetches map markers and the user's own reports through Retrofit. Both marker calls hit the same
 * path and describe the visible area by its northeast and southwest corners, given as strings. One
 * call pages with limit and offset, and the other filters by a start and end date instead.
 */
package fr.jaldalia.appliloup.data.networking.api

import fr.jaldalia.appliloup.data.model.MapStructure
import fr.jaldalia.appliloup.data.model.Report
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface MapAPI {

    @Headers("User-Agent: Android")
    @GET(MARKERS)
    suspend fun getMarkersAPI(
        @Query("neLat") neLat: String,
        @Query("neLng") neLng: String,
        @Query("swLat") swLat: String,
        @Query("swLng") swLng: String,
        @Query("limit") limit: String,
        @Query("offset") offset: String,
        @Query("web") web: Boolean = true
    ): Response<MapStructure>

    @Headers("User-Agent: Android")
    @GET(MARKERS)
    suspend fun getMarkersFromDate(
        @Query("dateStart") dateStart: String,
        @Query("dateEnd") dateEnd: String,
        @Query("neLat") neLat: String,
        @Query("neLng") neLng: String,
        @Query("swLat") swLat: String,
        @Query("swLng") swLng: String,
        @Query("web") web: Boolean = true
    ): Response<MapStructure>

    /**
     * Paging is fixed inside GET_SIGNAL, so this asks for up to 1000 reports starting at offset 0.
     * The caller's session string is sent as the Cookie header.
     */
    @GET(GET_SIGNAL)
    suspend fun getMyReports(
        @Header("Cookie") sessionID: String
    ): Response<List<Report>>

    companion object {
        const val BASE_URL = "https://wildlife-reports.example/"
        const val MARKERS = "api/report/map/?"
        const val GET_SIGNAL = "api/report/list?limit=1000&offset=0"
    }
}
