/*
 * Adapts ReportApi responses. Departments come back wrapped with either the body or a null body
 * and status code, while report deletion returns the body text or "Error".
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.DepartmentsResponse
import fr.jaldalia.appliloup.data.networking.api.ReportApi

internal class ReportDataSourceImpl(
    private val reportApi: ReportApi
) : ReportDataSource {

    override suspend fun getDepartments(sessionID: String): DepartmentsResponse {
        val response = reportApi.getDepartments(sessionID)
        return if (response.isSuccessful) {
            DepartmentsResponse(response.body())
        } else {
            DepartmentsResponse(null, response.code())
        }
    }

    override suspend fun deleteReport(sessionID: String, reportId: Int): String {
        val response = reportApi.deleteReport(sessionID, reportId)

        return if (response.isSuccessful) {
            // The success body is assumed present, and a null body throws a NullPointerException.
            response.body()!!
        } else {
            "Error"
        }
    }
}
