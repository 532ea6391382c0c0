/*
 * Holds one signal record as plain data: location as text, including lat and lng strings, sharing
 * flags, dates as strings, numeric codes for type, status and predator, counts, base64 media,
 * links and a polygon.
 */
package fr.jaldalia.appliloup.data.model

/**
 * Only the location fields and onServer are var, so any other change needs copy().
 */
data class SignalTable(
    val id: Long,
    var address: String,
    var city: String,
    var postalCode: String,
    var lat:String,
    var lng:String,
    var country: String,
    val isAccurate: Boolean = false,
    val showName: Boolean = false,
    val showFirstName: Boolean = false,
    val showPhone: Boolean = false,
    val isPublic: Boolean = false,
    val alertNeighbors: Boolean = false,
    val comment: String = "",
    val freeComment: String = "",
    val delayPublic: String,
    val attackDate: String,
    val findingDate: String,
    val observationDate: String,
    val type: Int,
    val status: Int,
    val predator: Int,
    val otherPredator: String? = null,
    val animal: Int? = null,
    val otherAnimal: String? = null,
    val title: String = "",
    val nbKilled: Int = 0,
    val nbInjured: Int = 0,
    val mediaBase64: List<String>,
    val links: List<String>,
    val officialNum: String = "",
    val polygon: List<GeoPoints> = listOf(),
    var onServer: Boolean = false,
)
