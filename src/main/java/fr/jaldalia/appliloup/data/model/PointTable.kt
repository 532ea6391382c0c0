package fr.jaldalia.appliloup.data.model

/** A vertex of a stored shape, linked to it by shapeId. */
data class PointTable(
    val id: Long,
    val shapeId: Long,
    val lat: Double,
    val lng: Double
)
