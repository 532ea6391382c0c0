/*
 * Declares the single entry point for building and sending signal reports. It covers geocoding
 * between a place and coordinates, cookie-authenticated remote reads of observation types, animals
 * and predators, local database reads and writes keyed on an Application, and submission of a new
 * report. Remote reads take the caller's coroutine scope and hand back LiveData, while database
 * operations hand back Flow streams. Callers reach it through the shared instance rather than
 * constructing an implementation.
 */
package fr.jaldalia.appliloup.data.repository

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.AnimalTable
import fr.jaldalia.appliloup.data.model.PredatorTable
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.SignalStepOne
import fr.jaldalia.appliloup.data.model.SignalStepTwo
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.model.SignalType
import fr.jaldalia.appliloup.data.model.StatusTable
import fr.jaldalia.appliloup.data.model.TypeTable
import fr.jaldalia.appliloup.data.model.TypeWithStatusTable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface SignalRepository {
    companion object{
        /**
         * Built on first access by Kotlin's lazy, whose default synchronized mode yields one
         * SignalRepositoryImpl shared by every caller across threads.
         */
        val instance: SignalRepository by lazy {
            SignalRepositoryImpl()
        }
    }

    /**
     * Reverse direction of findCoordinates: a latitude/longitude pair goes in and the step-two
     * model comes out, while findCoordinates maps city, zip code and country to the step-one
     * model.
     */
    fun findAddress(context: Context, lat: Double, lng: Double): SignalStepTwo

    fun findCoordinates(context: Context, city: String, zipCode: String, country: String): SignalStepOne

    /**
     * Each remote read takes the session cookie and the caller's scope, and delivers its list
     * through the returned LiveData rather than as a direct return value.
     */
    fun getObservationTypesAndStatus(viewModelScope: CoroutineScope, cookie: String): LiveData<List<SignalType>>

    fun getAnimalInvolvedList(viewModelScope: CoroutineScope, cookie: String): LiveData<List<Animal>>

    fun getAnimalPredator(viewModelScope: CoroutineScope, cookie: String): LiveData<List<Animal>>

    fun update(signalTable: SignalTable, application: Application): Flow<Int>

    fun storePointToDB(newSignal: SignalTable, application: Application): Flow<Long>

    fun storeAnimalInvolvedToDB(application: Application, animalInvolved: AnimalTable): Flow<Long>

    fun getAnimalInvolvedInDB(application: Application, viewModelScope: CoroutineScope): LiveData<List<AnimalTable>>

    fun storeAnimalPredatorToDB(application: Application, predator: PredatorTable): Flow<Long>

    fun sendNewSignal(cookie: String, newReport: AddReport, viewModelScope: CoroutineScope): LiveData<String>

    fun getTypeDB(application: Application): Flow<List<TypeTable>>

    fun getStatus(application: Application): Flow<List<StatusTable>>

    fun getTypeAndStatusDB(application: Application): Flow<List<TypeWithStatusTable>>

    fun getPredatorDB(application: Application): Flow<List<PredatorTable>>

    fun storeType(application: Application, typeTable: TypeTable): Flow<Long>

    fun storeStatus(application: Application, status: StatusTable): Flow<Long>

    fun storeReportDB(application: Application, reportTable: ReportTable): Flow<Long>
}
