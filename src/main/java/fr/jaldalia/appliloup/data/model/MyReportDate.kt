/*
 * Date read from JSON as raw text, kept with its timezone type and timezone name.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

data class MyReportDate(@SerializedName("date") val date: String,
                        @SerializedName("timezone_type") val timezone_type: Int,
                        @SerializedName("timezone") val timezone: String
)
