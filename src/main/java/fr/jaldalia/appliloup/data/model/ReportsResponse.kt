/*
 * Gson target that pairs a nullable list of reports with an error code defaulting to zero.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

data class ReportsResponse(
    @SerializedName("reports")
    val reports: List<Report>? = null,
    val errorCode: Int = 0,
)
