package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

/** A vertex of a report's shape. */
data class Points(@SerializedName("lat") val lat: Double, @SerializedName("lng") val lng: Double)
