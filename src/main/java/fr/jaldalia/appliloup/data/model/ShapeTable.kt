/*
 * Pairs a shape id with its string data, without Gson key annotations.
 */
package fr.jaldalia.appliloup.data.model

data class ShapeTable(
    val id: Int,
    val data: List<String>
)
