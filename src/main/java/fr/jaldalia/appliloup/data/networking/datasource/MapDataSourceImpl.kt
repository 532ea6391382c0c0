package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.MapSignalResponse
import fr.jaldalia.appliloup.data.model.ReportsResponse
import fr.jaldalia.appliloup.data.networking.api.MapAPI

class MapDataSourceImpl(private val mapApi: MapAPI) : MapDataSource {

    override suspend fun getMarkersFromAPI(
        cookie: String,
        neLat: String,
        neLng: String,
        swLat: String,
        swLng: String
    ): MapSignalResponse {
        // Any exception from the call or the cast is caught, and execution goes on to the 301
        // return below.
        try {
            // The last two arguments are always "1" and "0" for this request.
            val response = mapApi.getMarkersAPI(neLat, neLng, swLat, swLng, "1", "0")

            return if (response.isSuccessful) {
                //en cas de succès, on traite l'info
                MapSignalResponse(response.body())
            } else {
                //en cas d'échec, on génère un 'code'
                MapSignalResponse(null, response.code())
            }

        } catch (e: Exception) {
            // en cas d'erreur, on renvoie le code 301
        }

        // Reached only after a caught exception, because both the success and the HTTP-error paths
        // return inside the try.
        return MapSignalResponse(null, 301)
    }

    override suspend fun getMyReports(sessionID: String): ReportsResponse {
        // There is no try/catch here, so exceptions from getMyReports reach the caller.
        val response = mapApi.getMyReports(sessionID)

        return if (response.isSuccessful) {
            //en cas de succès, on traite l'info
            val reports = response.body()

            // reports may be null on a successful response with no body. ReportsResponse then holds
            // null and no code.
            ReportsResponse(reports)
        } else {
            //en cas d'échec, on génère un 'code'
            ReportsResponse(null, response.code())
        }
    }

    override suspend fun getMarkersFromDate(cookie: String, dateStart : String, dateEnd : String, neLat: String, neLng: String, swLat: String, swLng: String): MapSignalResponse {
        // Unlike getMarkersFromAPI, exceptions from this call are not caught.
        val response = mapApi.getMarkersFromDate(dateStart, dateEnd, neLat, neLng, swLat, swLng)

        return if (response.isSuccessful) {
            //en cas de succès, on traite l'info
            MapSignalResponse(response.body())
        } else {
            //en cas d'échec, on génère un 'code'
            MapSignalResponse(null, response.code())
        }
    }


}
