package fr.jaldalia.appliloup.data.repository

import android.app.Application

import androidx.lifecycle.LiveData

import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.AlertParam
import fr.jaldalia.appliloup.data.model.DepartmentsResponse
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.SignalTable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * The report repository interface
 */
interface ReportRepository {
    /**
     * Synchronize the new report with the server
     * @param newReport The new report to synchronize
     * @param cookie The cookie to authenticate the user
     * @return A flow of the result of the synchronization
     */
    fun synchronizeNewReportWithServer(newReport: AddReport, cookie: String): Flow<String?>

    /**
     * Get the signals in the database
     * @param viewModelScope The view model scope to launch the coroutine
     * @param application The application context to get the database
     * @return A flow of the signals in the database
     */
    fun getSignalInDB(viewModelScope: CoroutineScope, application: Application): Flow<List<SignalTable>>

    /**
     * Get the reports in the database
     * @param viewModelScope The view model scope to launch the coroutine
     * @param application The application context to get the database
     * @return A flow of the reports in the database
     */
    fun getReportInDB(viewModelScope: CoroutineScope, application: Application): Flow<List<ReportTable>>

    /**
     * Get the reports of the database not yet sent to the server
     * @param viewModelScope The view model scope to launch the coroutine
     * @param application The application context to get the database
     * @return A flow of the reports not yet on the server
     */
    fun getReportsNotOnServer(viewModelScope: CoroutineScope, application: Application): Flow<List<SignalTable>>

    /**
     * delete a report in the database
     * @param signalTable The report to delete
     * @param application The application context to get the database
     * @return A flow of the result of the deletion
     */
    fun deleteReportInDB(signalTable: SignalTable, application: Application): Flow<Int>

    /**
     * Get the status name of a report
     * @param application The application context to get the database
     * @param status The status id
     * @return A flow of the status name
     */
    fun getStatusName(application: Application, status: Long) : Flow<String?>

    /**
     * Get the type name of a report
     * @param application The application context to get the database
     * @param type The type id
     * @return A flow of the type name
     */
    fun getTypeName(application: Application, type: Long) : Flow<String?>

    /**
     * Get the predator name of a report
     * @param application The application context to get the database
     * @param predator The predator id
     * @return A flow of the predator name
     */
    fun getPredatorName(application: Application, predator: Long) : Flow<String?>

    /**
     * Get the animal name of a report
     * @param application The application context to get the database
     * @param animal The animal id
     * @return A flow of the animal name
     */
    fun getAnimalName(application: Application, animal: Long?) : Flow<String?>

    /**
     * Get the departments
     * @param sessionID The session id
     * @param viewModelScope The view model scope
     * @return A LiveData of the departments
     */
    fun getDepartments(sessionID: String, viewModelScope: CoroutineScope) : LiveData<DepartmentsResponse>

    /**
     * Send the alert parameters
     * @param sessionID The session id
     * @param alertParam The alert parameter
     * @param viewModelScope The view model scope
     * @return A LiveData of the server's answer
     */
    fun sendAlertParam(sessionID: String, alertParam: AlertParam, viewModelScope: CoroutineScope) : LiveData<String>

    /**
     * Remove a report
     * @param sessionID The session id
     * @param reportId The report id
     * @param viewModelScope The view model scope
     * @return A LiveData of the result of the removal
     */
    fun removeReport(sessionID: String, reportId: Int, viewModelScope: CoroutineScope) : LiveData<String>


    /**
     * Created lazily on first access and shared by all callers. The default lazy mode is
     * synchronized, so concurrent first calls still get a single ReportRepositoryImpl.
     */
    companion object {
        // Singleton
        val instance: ReportRepository by lazy {  ReportRepositoryImpl() }
    }
}
