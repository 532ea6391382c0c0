/*
 * Lists departments and deletes a report by id, with paths relative to the api/report/ base path.
 * Each call sends the session as a cookie.
 */
package fr.jaldalia.appliloup.data.networking.api

import fr.jaldalia.appliloup.data.model.Department
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface ReportApi {
    @Headers("User-Agent: Android")
    @GET(DEPARTMENT)
    suspend fun getDepartments(
        @Header("Cookie") sessionID: String,
    ): Response<List<Department>>

    /**
     * Removal uses GET with the report id as a query parameter, for example delete?id=42.
     */
    @Headers("User-Agent: Android")
    @GET(DELETE_REPORT)
    suspend fun deleteReport(
        @Header("Cookie") sessionID: String,
        @Query("id") reportId: Int
    ): Response<String>

    companion object {
        const val BASE_URL = "https://wildlife-reports.example/api/report/"
        const val DELETE_REPORT = "delete"
        const val DEPARTMENT = "departments"
    }
}
