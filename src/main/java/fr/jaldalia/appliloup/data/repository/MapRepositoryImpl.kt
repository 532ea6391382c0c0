package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import fr.jaldalia.appliloup.data.model.MapSignalResponse
import fr.jaldalia.appliloup.data.model.MapStructure
import fr.jaldalia.appliloup.data.model.ReportsResponse
import fr.jaldalia.appliloup.data.networking.datasource.MapDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Get Map data from the Datasource
 *
 * @constructor Create empty Map repository impl
 */
internal class MapRepositoryImpl : MapRepository {

    /**
     * Get all markers
     *
     * @param cookie Session
     * @param neLat Max latitude of the screen
     * @param neLng Max longitude of the screen
     * @param swLat Min latitude of the screen
     * @param swLng Min longitude of the screen
     * @param viewModelScope Coroutine scope
     * @return LiveData of MapSignalResponse
     */
    override fun getAllMarkers(
        cookie: String,
        neLat: String,
        neLng: String,
        swLat: String,
        swLng: String,
        viewModelScope: CoroutineScope
    ): LiveData<MapSignalResponse> {
        // A new LiveData is made on every call, so each request has its own result and observers
        // of an earlier call never see later data.
        val data = MutableLiveData<MapSignalResponse>()
        // Runs on the IO dispatcher inside the caller's scope. If that scope is cancelled
        // first, the coroutine stops and may post nothing.
        viewModelScope.launch(Dispatchers.IO) {
            // The request's failure is caught inside the coroutine, where it is thrown.
            try {
                async {
                    // postValue, not setValue, because this runs off the main thread. Observers
                    // receive the value on the main thread.
                    data.postValue(
                        MapDataSource.instance.getMarkersFromAPI(cookie, neLat, neLng, swLat, swLng)
                    )
                }.await()
            } catch (e: Exception) {
                data.postValue(MapSignalResponse(MapStructure(null, null), 301))
            }
        }
        // Returned before the request finishes, so the LiveData holds no value until the post
        // arrives.
        return data
    }

    /**
     * My reports
     *
     * @param sessionID Session
     * @param viewModelScope Coroutine scope
     * @return LiveData of ReportsResponse
     */
    override fun getMyReports(
        sessionID: String,
        viewModelScope: CoroutineScope
    ): LiveData<ReportsResponse> {
        val data = MutableLiveData<ReportsResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            data.postValue(MapDataSource.instance.getMyReports(sessionID))
        }
        return data
    }

    /**
     * Get all markers from date
     *
     * @param cookie Session
     * @param dateStart Start date
     * @param dateEnd End date
     * @param neLat Max latitude of the screen
     * @param neLng Max longitude of the screen
     * @param swLat Min latitude of the screen
     * @param swLng Min longitude of the screen
     * @param viewModelScope Coroutine scope
     * @return LiveData of MapSignalResponse
     */
    override fun getAllMarkersFromDate(
        cookie: String,
        dateStart: String,
        dateEnd: String,
        neLat: String,
        neLng: String,
        swLat: String,
        swLng: String,
        viewModelScope: CoroutineScope
    ): LiveData<MapSignalResponse> {
        val data = MutableLiveData<MapSignalResponse>()
        // Same pattern as getAllMarkers, with the date range passed ahead of the screen bounds.
        viewModelScope.launch(Dispatchers.IO) {
            data.postValue(
                MapDataSource.instance.getMarkersFromDate(
                    cookie,
                    dateStart,
                    dateEnd,
                    neLat,
                    neLng,
                    swLat,
                    swLng
                )
            )
        }
        return data
    }
}
