package fr.jaldalia.appliloup.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Polygon

import fr.jaldalia.appliloup.data.model.MapSignalResponse
import fr.jaldalia.appliloup.data.model.NotificationData
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ReportsResponse
import fr.jaldalia.appliloup.data.repository.MapRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * <h1>MapViewModel</h1>
 *
 * ViewModel for the [MapRepository]. Used to save potentially heavy data requested by the repository.
 * @see ViewModel
 * @see MapRepository
 *
 */
class MapViewModel(private val mapRepository: MapRepository) : ViewModel() {
    private val markers = arrayListOf<Report>()
    private val polygons = mutableListOf<Polygon>()
    private var notificationData: NotificationData? = null
    private var cameraPosition: CameraPosition? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var response: LiveData<MapSignalResponse>

    /**
     * Calls getAllMarkers from the [MapRepository] and returns the response.
     * @param cookie Session ID of the user.
     * @param neLat latitude of the north-east of the map.
     * @param neLng longitude of the north-east of the map.
     * @param swLat latitude of the south-west of the map.
     * @param swLng longitude of the south-west of the map.
     */
    fun getAllMarkers(cookie: String, neLat: String, neLng: String, swLat: String, swLng: String): LiveData<MapSignalResponse> {
        return mapRepository.getAllMarkers(cookie, neLat, neLng, swLat, swLng, viewModelScope)
    }
    /**
     * Calls getMyReports from the [MapRepository] and returns the response.
     * @param sessionID Session ID of the user.
     */
    fun getMyReports(sessionID: String): LiveData<ReportsResponse> {
        return mapRepository.getMyReports(sessionID, viewModelScope)
    }
    /**
     * Called to reload map's polygons which have been saved before.
     * @return LiveData receiving the list of saved polygons.
     * @see Polygon
     */
    fun getPolygon(): LiveData<List<Polygon>> {
        val returnPolygon = MutableLiveData<List<Polygon>>()
        // The live list itself is posted, so polygons saved afterwards also appear in the list
        // observers already received.
        viewModelScope.launch(Dispatchers.IO) {
            returnPolygon.postValue(polygons)
        }
        return returnPolygon
    }
    /**
     * Called to save a polygon drawn on the map.
     * @param polygon the polygon to save.
     */
    fun savePolygon(polygon: Polygon?) {
        // A null polygon is ignored, so callers can pass the result of a failed draw directly.
        polygon?.let { polygons.add(it) }
    }
    /**
     * Called to save the notification data.
     * @param data the data of the notification containing type of data.
     * @see NotificationData
     */
    fun saveNotificationData(data: NotificationData){
        notificationData = data
    }
    /**
     * Returns the saved notification data.
     */
    fun getNotificationData(): NotificationData?{
        return notificationData
    }
    /**
     * Obtains the markers matching the date range and map bounds from the [MapRepository].
     */
    fun getAllMarkersFromDate(cookie: String, dateStart: String, dateEnd: String,
                              neLat: String, neLng: String, swLat: String, swLng: String): LiveData<MapSignalResponse> {
        return mapRepository.getAllMarkersFromDate(cookie, dateStart, dateEnd, neLat, neLng, swLat, swLng, viewModelScope)
    }
    /**
     * Stores the current camera position.
     */
    fun saveCurrentPosition(cameraPosition: CameraPosition){
        // This stays null until the first save, so getCameraPosition returns null on a fresh map.
        this.cameraPosition = cameraPosition
    }
    /**
     * Recovers the stored camera position.
     * @return the stored camera position.
     */
    fun getCameraPosition(): CameraPosition?{
        return cameraPosition
    }
    /** Factory of the ViewModel. */
    companion object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory only works for MapViewModel requests.
            return MapViewModel(MapRepository.instance) as T
        }
    }
}
