/*
 * Describes one report as Gson reads it from JSON, each @SerializedName key matching a field, with
 * nested user, dates, type, status, medias, shape and animal objects. Implementing ClusterItem
 * lets the Maps Android utility cluster these reports as markers, reading position, title and
 * snippet from the three overrides.
 */
package fr.jaldalia.appliloup.data.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem

/**
 * Gson fills fields by reflection, so a key missing from the JSON leaves its field null even
 * though the Kotlin type is non-null.
 */
data class ShapeFolder(
    @SerializedName("id")
    val id : Int,
    @SerializedName("title")
    val titleShape: String,
    @SerializedName("user")
    val user :User,
    @SerializedName("address")
    val address: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("postalCode")
    val postalCode: String,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("long")
    val long: Double,
    @SerializedName("country")
    val country:String,
    @SerializedName("showName")
    val showName: Boolean,
    @SerializedName("showFirstName")
    val showFirstName: Boolean,
    @SerializedName("showPhone")
    val showPhone: Boolean,
    @SerializedName("create")
    val create:MyReportDate,
    @SerializedName("update")
    val update :MyReportDate,
    @SerializedName("findingDate")
    val findingDate:MyReportDate,
    @SerializedName("attackDate")
    val attackDate:MyReportDate,
    @SerializedName("observationDate")
    val observationDate:MyReportDate,
    @SerializedName("public")
    val `public` : Boolean,
    @SerializedName("type")
    val type : Type,
    @SerializedName("status")
    val status : Status,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("freeComment")
    val freeComment : String,
    @SerializedName("otherAnimal")
    val otherAnimal : String,
    @SerializedName("nbInjured")
    val nbInjured : Int,
    @SerializedName("nbKilled")
    val nbKilled : Int,
    @SerializedName("validated")
    val validated : Boolean,
    @SerializedName("otherPredator")
    val otherPredator : String,
    @SerializedName("links")
    val links : List<String>,
    @SerializedName("medias")
    val medias : List<Medias>,
    @SerializedName("shape")
    val shape : Shape,
    @SerializedName("animal")
    val animal : Animal,
    @SerializedName("predator")
    val predator : Animal,
) : ClusterItem {
    // LatLng takes latitude first and clamps it to [-90, 90], so lat must come before long here.
    override fun getPosition(): LatLng = LatLng(lat,long)
    override fun getTitle(): String = titleShape
    // The snippet is the id as text, e.g. id 42 gives "42", not a description.
    override fun getSnippet(): String = id.toString()
}
