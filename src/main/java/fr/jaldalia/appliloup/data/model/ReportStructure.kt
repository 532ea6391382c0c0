/*
 * Holds the report and shape-folder lists that Gson reads from JSON.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

/**
 * When a JSON key is missing, its list stays null rather than empty.
 */
data class ReportStructure(
    @SerializedName("reports") val reports: List<Report>? = null,
    @SerializedName("shapes") val shapes: List<ShapeFolder>? = null
)
