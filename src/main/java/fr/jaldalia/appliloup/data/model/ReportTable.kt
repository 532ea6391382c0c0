/*
 * Holds one report as a mutable record: location, display flags for name, first name and phone,
 * event dates, casualty counts, link and media lists, and Long ids of related entries.
 */
package fr.jaldalia.appliloup.data.model

/**
 * Only animal has a default, so every other argument must be passed, and the generated equality
 * compares every field.
 */
data class ReportTable(
    var id: Long,
    var title: String,
    var address: String,
    var city: String,
    var postalCode: String,
    var lat: Double,
    var lng: Double,
    var country: String,
    var showName: Boolean,
    var showFirstName: Boolean,
    var showPhone: Boolean,
    var create: String,
    var update: String,
    var findingDate: String?,
    var attackDate: String?,
    var observationDate: String?,
    var isPublic: Boolean,
    var comment: String,
    var freeComment: String,
    var otherAnimal: String?,
    var nbInjured: Int,
    var nbKilled: Int,
    var validated: Boolean,
    var otherPredator: String?,
    var links: List<String>,
    var officialNum: String,
    var isWaiting: Boolean,
    var medias: List<String>,

    var shapeID: Long?,

    var animal: Long? = null,
    var predator: Long,
    var type: Long,
    var status: Long,
)
