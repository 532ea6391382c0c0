/*
 * Sets map tap behaviour and clears polygons: tapping a polygon removes it and shows its tag,
 * marker taps are consumed, and a list of polygons is hidden then removed.
 */
package fr.jaldalia.appliloup.extension

import android.content.Context
import android.widget.Toast
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polygon

fun GoogleMap.setClickListeners(context: Context) {
    this.setOnPolygonClickListener { polygon ->
        polygon.remove()
        Toast.makeText(context, polygon.tag.toString(), Toast.LENGTH_LONG).show()
    }

    this.setOnMarkerClickListener {
        true
    }
}

fun List<Polygon>.removeAllFromMap() {
    this.forEach { polygon ->
        polygon.isVisible = false
        polygon.remove()
    }
}
