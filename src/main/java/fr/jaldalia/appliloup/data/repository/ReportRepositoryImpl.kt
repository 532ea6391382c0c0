/*
 * Gives view models one entry point for report, signal, department and alert data, reaching both
 * remote data sources and the local AppDatabase. The first three methods start a coroutine in the
 * caller's scope on the IO dispatcher and return a LiveData that stays empty until the result is
 * posted. synchronizeNewReportWithServer and every database method instead return cold flows. The
 * database methods fetch the database instance as soon as they are called, but the query itself
 * runs only when the flow is collected, and again on each collection. The class keeps no fields,
 * so no state carries over between calls.
 */
package fr.jaldalia.appliloup.data.repository

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import fr.jaldalia.appliloup.data.local.database.AppDatabase
import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.AlertParam
import fr.jaldalia.appliloup.data.model.DepartmentsResponse
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.networking.datasource.NotificationDataSource
import fr.jaldalia.appliloup.data.networking.datasource.ReportDataSource
import fr.jaldalia.appliloup.data.networking.datasource.SignalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

internal class ReportRepositoryImpl : ReportRepository {
    override fun removeReport(
        sessionID: String,
        reportId: Int,
        viewModelScope: CoroutineScope
    ): LiveData<String> {
        // The LiveData is returned before the request finishes. Observers see nothing until
        // postValue runs, and see nothing at all if viewModelScope is cancelled first.
        val result = MutableLiveData<String>()
        // Dispatchers.IO keeps the blocking network call off the main thread. postValue is needed
        // because this coroutine is not running on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            result.postValue(ReportDataSource.instance.deleteReport(sessionID, reportId))
        }
        return result
    }

    override fun getDepartments(
        sessionID: String,
        viewModelScope: CoroutineScope
    ): LiveData<DepartmentsResponse> {
        val response = MutableLiveData<DepartmentsResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            response.postValue(ReportDataSource.instance.getDepartments(sessionID))
        }
        return response
    }


    override fun sendAlertParam(
        sessionID: String,
        alertParam: AlertParam,
        viewModelScope: CoroutineScope
    ): LiveData<String> {
        val response = MutableLiveData<String>()
        viewModelScope.launch(Dispatchers.IO) {
            response.postValue(
                NotificationDataSource.instance.sendAlertParam(
                    sessionID =
                    sessionID,
                    alertParam = alertParam
                )
            )
        }
        return response
    }

    override fun synchronizeNewReportWithServer(
        newReport: AddReport,
        cookie: String
    ): Flow<String?> = flow {
        // Because the flow is cold, the signal is sent again on every collection, so collecting
        // twice sends it twice. The emitted value is the server reply, which may be null.
        emit(SignalDataSource.instance.sendNewSignal(cookie, newReport))
    }.flowOn(Dispatchers.IO)


    override fun getSignalInDB(
        viewModelScope: CoroutineScope,
        application: Application
    ): Flow<List<SignalTable>> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().getAll())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * This flow has no flowOn, so the delete runs on whatever dispatcher collects it. It emits the
     * Int returned by the DAO's delete.
     */
    override fun deleteReportInDB(signalTable: SignalTable, application: Application): Flow<Int> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().delete(signalTable))
        }
    }

    override fun getReportsNotOnServer(
        viewModelScope: CoroutineScope,
        application: Application
    ): Flow<List<SignalTable>> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().getReportNotOnServer())
        }.flowOn(Dispatchers.IO)
    }

    override fun getReportInDB(
        viewModelScope: CoroutineScope,
        application: Application
    ): Flow<List<ReportTable>> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().getReportInDB())
        }.flowOn(Dispatchers.IO)
    }

    override fun getTypeName(application: Application, type: Long): Flow<String?> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().getTypeName(type))
        }.flowOn(Dispatchers.IO)
    }

    override fun getStatusName(application: Application, status: Long): Flow<String?> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().getStatusName(status))
        }.flowOn(Dispatchers.IO)
    }

    override fun getAnimalName(application: Application, animal: Long?): Flow<String?> {
        val db = AppDatabase.getInstance(application)
        return flow {
            // A null animal is passed to the DAO unchanged, and whatever the DAO returns for it is
            // emitted as is.
            emit(db.reportDao().getAnimalName(animal))
        }.flowOn(Dispatchers.IO)
    }

    override fun getPredatorName(application: Application, predator: Long): Flow<String?> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().getPredatorName(predator))
        }.flowOn(Dispatchers.IO)
    }
}
