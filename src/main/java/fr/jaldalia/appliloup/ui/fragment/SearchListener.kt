/*
 * A single callback that receives the selected city as a LatLng.
 */
package fr.jaldalia.appliloup.ui.fragment

import com.google.android.gms.maps.model.LatLng

interface SearchListener {
    fun sendCitySelect(city: LatLng)
}
