// Stand-in for the Places SDK's AutocompleteSupportFragment (its search needs Google's servers): a
// search field that looks the typed name up with the device's Geocoder and hands the place found on.
package com.google.android.libraries.places.widget

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import java.io.IOException

class AutocompleteSupportFragment : Fragment() {

    private var placeFields: List<Place.Field> = emptyList()
    private var listener: PlaceSelectionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = EditText(requireContext()).apply {
        hint = "Search"
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        setOnEditorActionListener { field, _, _ ->
            search(field.text.toString())
            true
        }
    }

    fun setPlaceFields(placeFields: List<Place.Field>) {
        this.placeFields = placeFields
    }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener) {
        this.listener = listener
    }

    private fun search(query: String) {
        val address: Address? = try {
            Geocoder(requireContext()).getFromLocationName(query, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
        if (address == null) {
            listener?.onError(Status(CommonStatusCodes.ERROR, "No place found for $query"))
            return
        }
        // Place ID is always null here, even when Place.Field.ID is asked for, unlike the Places
        // SDK, which returns the chosen place's ID; the place also comes from the Geocoder's first
        // match, not from a list of suggestions.
        listener?.onPlaceSelected(
            Place(
                null,
                if (Place.Field.NAME in placeFields) address.featureName ?: query else null,
                if (Place.Field.LAT_LNG in placeFields) LatLng(address.latitude, address.longitude) else null
            )
        )
    }
}
