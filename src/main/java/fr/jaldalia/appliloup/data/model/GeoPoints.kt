/*
 * Latitude and longitude pair read from the JSON keys "Lat" and "Lng".
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

data class GeoPoints(@SerializedName("Lat") val lat : Double, @SerializedName("Lng") val lng : Double)
