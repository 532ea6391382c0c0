/*
 * Holds the report chosen on screen, the shape folder, the id to delete and a return map position,
 * and passes report and signal work to ReportRepository and SignalRepository along with
 * viewModelScope. Each call that ends in asLiveData turns the repository's Flow into LiveData
 * bound to viewModelScope's coroutine context. synchronizeNewReportWithServer first fills in the
 * signal's missing location fields, then converts it to an AddReport and sends it. The selection
 * fields are only changed through the save methods.
 */
package fr.jaldalia.appliloup.ui.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng

import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.AlertParam
import fr.jaldalia.appliloup.data.model.DepartmentsResponse
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.ShapeFolder
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.repository.ReportRepository
import fr.jaldalia.appliloup.data.repository.SignalRepository

/**
 * The companion Factory builds this with the repositories' shared instances.
 */
class MyReportsViewModel(private val reportRepository : ReportRepository,
                         private val signalRepository: SignalRepository): ViewModel() {

    /**
     * Set only by saveReport, which updates the id read by getReportId at the same time.
     */
    var report : Report? = null
        private set

    /**
     * Set only by saveShapeFolder.
     */
    var shapeFolder  : ShapeFolder? = null
        private set

    /**
     * Shared by saveReport and saveShapeFolder, so the most recent save decides which id
     * getReportId returns.
     */
    private var reportToDeleteId : Int? = null

    /**
     * Starts at latitude 0, longitude 0, so a read before saveLatLngBackReport returns that point
     * rather than null.
     */
    var latLngBackReport : LatLng = LatLng(0.0, 0.0)
        private set

    /**
     * Passing null clears both the stored report and the id that getReportId returns.
     */
    fun saveReport(report: Report?) {
        this.reportToDeleteId = report?.id
        this.report = report
    }

    fun saveShapeFolder(shapeFolder: ShapeFolder?) {
        // Replaces any id stored by saveReport but leaves the report field as it was.
        this.reportToDeleteId = shapeFolder?.id
        this.shapeFolder = shapeFolder
    }

    fun saveLatLngBackReport(latLng: LatLng) {
        this.latLngBackReport = latLng
    }

    /**
     * Returns the id from the later of saveReport and saveShapeFolder, or null if nothing has been
     * saved yet or the last saved value was null.
     */
    fun getReportId() : Int? {
        return reportToDeleteId
    }

    /**
     * Returns nothing, so the caller cannot see from here whether the removal succeeded.
     */
    fun deleteReport(reportToDelete : Int, sessionId : String) {
        reportRepository.removeReport(sessionId, reportToDelete, viewModelScope)
    }

    fun getDepartments(sessionId : String) : LiveData<DepartmentsResponse> {
        return reportRepository.getDepartments(sessionId, viewModelScope)
    }

    fun sendAlertParam(sessionID : String, alertParam : AlertParam) : LiveData<String> {
        return reportRepository.sendAlertParam(sessionID, alertParam, viewModelScope)
    }

    /**
     * Changes the caller's newSignal in place before sending, so after this call the object holds
     * the resolved address or coordinates.
     */
    fun synchronizeNewReportWithServer(newSignal: SignalTable, cookie : String, context : Context) : LiveData<String?> {

        // Accurate signals get their address from the coordinates, the others get coordinates from the address
        if (newSignal.isAccurate) {
            // The lookup runs directly inside this call rather than in a coroutine, so it runs on
            // whichever thread calls the method.
            val address = signalRepository.findAddress(context, newSignal.lat.toDouble(), newSignal.lng.toDouble())
            newSignal.address = address.address
            newSignal.city = address.city
            newSignal.postalCode = address.zipCode
            newSignal.country = address.country
        }else {
            // Only latitude and longitude are written back; the city, postal code and country stay
            // as the user entered them.
            val address = signalRepository.findCoordinates(context, newSignal.city, newSignal.postalCode, newSignal.country)
            newSignal.lat = address.latitude
            newSignal.lng = address.longitude
        }

        // The conversion has to come after the branch above so that the AddReport holds the
        // resolved location fields.
        return reportRepository.synchronizeNewReportWithServer(transformSignalTableToNewReport(newSignal),cookie).asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * The arguments are positional, so their order must match AddReport's constructor; two
     * neighbouring fields of the same type could be swapped without any compile error.
     */
    private fun transformSignalTableToNewReport(signalTable: SignalTable) : AddReport {
        return AddReport(signalTable.address,
            signalTable.city,
            signalTable.postalCode,
            signalTable.lat,
            signalTable.lng,
            signalTable.country,
            signalTable.isAccurate,
            signalTable.showName,
            signalTable.showFirstName,
            signalTable.showPhone,
            signalTable.isPublic,
            signalTable.alertNeighbors,
            signalTable.comment,
            signalTable.freeComment,
            signalTable.delayPublic,
            signalTable.attackDate,
            signalTable.findingDate,
            signalTable.observationDate,
            signalTable.type,
            signalTable.status,
            signalTable.predator,
            signalTable.otherPredator,
            signalTable.animal,
            signalTable.otherAnimal,
            signalTable.title,
            signalTable.nbKilled,
            signalTable.nbInjured,
            signalTable.mediaBase64,
            signalTable.links,
            signalTable.officialNum,
            signalTable.polygon)
    }

    /**
     * The Flow is collected into LiveData in viewModelScope's context, so collection starts only
     * once the result is observed.
     */
    fun getSignalInDB(application: Application) : LiveData<List<SignalTable>>
            = reportRepository.getSignalInDB(viewModelScope, application).asLiveData(viewModelScope.coroutineContext)

    fun getSignalNotOnServer(application: Application) : LiveData<List<SignalTable>>
            = reportRepository.getReportsNotOnServer(viewModelScope,application).asLiveData(viewModelScope.coroutineContext)

    fun deleteReportInDB(signalTable: SignalTable, application: Application) : LiveData<Int?>
            = reportRepository.deleteReportInDB(signalTable, application).asLiveData(viewModelScope.coroutineContext)

    fun getReportDB(application: Application) : LiveData<List<ReportTable>>
            = reportRepository.getReportInDB(viewModelScope,application).asLiveData(viewModelScope.coroutineContext)

    fun getTypeName(application: Application, type : Long) : LiveData<String?>
            = reportRepository.getTypeName(application, type).asLiveData(viewModelScope.coroutineContext)

    fun getStatusName(application: Application, status : Long) : LiveData<String?>
            = reportRepository.getStatusName(application, status).asLiveData(viewModelScope.coroutineContext)

    /**
     * Unlike the other name lookups, this one accepts a null id and passes it to the repository
     * unchanged.
     */
    fun getAnimalName(application: Application, animal : Long?) : LiveData<String?>
            = reportRepository.getAnimalName(application, animal).asLiveData(viewModelScope.coroutineContext)

    fun getPredatorName(application: Application, predator : Long) : LiveData<String?>
            = reportRepository.getPredatorName(application, predator).asLiveData(viewModelScope.coroutineContext)

    /**
     * Creates MyReportsViewModel without looking at modelClass and casts it to T without a check.
     */
    companion object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MyReportsViewModel(
                ReportRepository.instance,
                SignalRepository.instance) as T
        }
    }
}
