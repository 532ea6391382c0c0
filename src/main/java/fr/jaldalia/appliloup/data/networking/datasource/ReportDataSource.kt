/*
 * Declares the report calls, fetching departments and deleting a report by ID, both keyed on a
 * session ID. It exposes one lazily created implementation over the Retrofit ReportApi.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.DepartmentsResponse
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.data.networking.api.ReportApi

interface ReportDataSource {
    suspend fun getDepartments(sessionID: String): DepartmentsResponse
    suspend fun deleteReport(sessionID: String, reportId: Int): String

    companion object {
        val instance: ReportDataSource by lazy {
            ReportDataSourceImpl(
                HttpClientManager.instance.getReportRetrofit().create(ReportApi::class.java)
            )
        }
    }
}
