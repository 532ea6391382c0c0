package fr.jaldalia.appliloup.ui.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.AnimalTable
import fr.jaldalia.appliloup.data.model.GeoPoints
import fr.jaldalia.appliloup.data.model.PredatorTable
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.SignalStepFour
import fr.jaldalia.appliloup.data.model.SignalStepOne
import fr.jaldalia.appliloup.data.model.SignalStepThree
import fr.jaldalia.appliloup.data.model.SignalStepTwo
import fr.jaldalia.appliloup.data.model.SignalStepTwoBis
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.model.SignalType
import fr.jaldalia.appliloup.data.model.StatusTable
import fr.jaldalia.appliloup.data.model.TypeTable
import fr.jaldalia.appliloup.data.model.TypeWithStatusTable
import fr.jaldalia.appliloup.data.repository.SignalRepository

/**
 * Holds a report being built step by step. The five step fields below are lateinit, and
 * validatePoint and the first storePointToDB read all of them. If any step has not been prepared
 * first, that read throws UninitializedPropertyAccessException. A single instance keeps one draft,
 * so starting another report overwrites the earlier steps.
 */
class SignalViewModel(private val signalRepository: SignalRepository) : ViewModel() {

    /**
     * Unlike the other steps, this one is public. prepareFirstStep returns its result instead of
     * storing it, so the caller has to store it here or hand it back through
     * prepareStepTwo(context, signalStepOne).
     */
    lateinit var signalStepOne: SignalStepOne
    private lateinit var signalStepTwo: SignalStepTwo
    private lateinit var signalStepTwoBis: SignalStepTwoBis
    private lateinit var signalStepThree: SignalStepThree
    private lateinit var signalStepFour: SignalStepFour

    var isFromShape = false

    // Predator & Animal & Type & Status
    /**
     * Retrieve animals from server
     * @param cookie String
     * @return LiveData<List<Animal>>
     */
    fun getAnimalInvolvedList(cookie: String): LiveData<List<Animal>> =
        signalRepository.getAnimalInvolvedList(viewModelScope, cookie)

    /**
     * Retrieve predator from server
     * @param cookie String
     * @return LiveData<List<Animal>>
     */
    fun getAnimalPredator(cookie: String): LiveData<List<Animal>> =
        signalRepository.getAnimalPredator(viewModelScope, cookie)

    /**
     * Retrieve type / status from server
     * @param cookie String
     * @return LiveData<List<SignalType>>
     */
    fun getObservationTypesAndStatus(cookie: String): LiveData<List<SignalType>> =
        signalRepository.getObservationTypesAndStatus(viewModelScope, cookie)

    /**
     * Prepare first step of signal adding
     * @param lat  double
     * @param lng  double
     * @param isAccurate  boolean
     * @param polygon  List<GeoPoints>
     * @param context  Context
     * @return SignalStepOne
     */
    fun prepareFirstStep(
        lat: Double,
        lng: Double,
        isAccurate: Boolean,
        polygon: List<GeoPoints>,
        context: Context
    ): SignalStepOne {
        // Fills the address step from the coordinates right away. A later prepareStepTwo call
        // replaces it.
        signalStepTwo = signalRepository.findAddress(context, lat, lng)

        return SignalStepOne(
            latitude = lat.toString(),
            longitude = lng.toString(),
            isAccurate = isAccurate,
            polygon = polygon
        )
    }

    /**
     * Prepare second step of signal adding
     * @param city String
     * @param zipCode String
     * @param country String
     * @param address String
     * @param context Context
     */
    fun prepareStepTwo(
        city: String,
        zipCode: String,
        country: String,
        address: String,
        context: Context
    ) {
        // The address the user typed always wins here, whatever geocoding produced earlier.
        signalStepTwo = SignalStepTwo(city, zipCode, country, address)

        // Try to retrieve coordinates for signalStepOne
        signalStepOne = try {
            // The coordinates come from the typed city, postal code and country, not from the
            // street address.
            signalRepository.findCoordinates(context, city, zipCode, country)
        } catch (e:Exception) {
            // Any failure to resolve the place still leaves a usable step. The fallback is
            // latitude and longitude "0.0", not accurate, and no polygon, and it is what gets sent
            // or stored.
            SignalStepOne("0.0", "0.0", false, emptyList())
        }
    }

    /**
     * Prepare second step of signal adding
     * @param context Context
     * @param signalStepOne SignalStepOne
     */
    fun prepareStepTwo(context: Context, signalStepOne: SignalStepOne) {
        // Stored before geocoding, so the step is kept even if the call below throws.
        this.signalStepOne = signalStepOne

        signalStepTwo = signalRepository.findAddress(
            context,
            signalStepOne.latitude.toDouble(),
            signalStepOne.longitude.toDouble()
        )
    }

    /**
     * Prepare second step bis of signal adding
     * @param observationDate String
     * @param attackDate String
     * @param reportDate String
     * @param signalTitle String
     * @param animalsKilled Int
     * @param animalsHarmed Int
     * @param comment String
     * @param freeComment String
     * @param type Int
     * @param status Int
     * @param predator Int
     * @param otherPredator String?
     * @param animal Int?
     * @param otherAnimal String?
     * @param officialNum String
     */
    fun prepareSecondStepBis(
        observationDate: String,
        attackDate: String,
        reportDate: String,
        signalTitle: String,
        animalsKilled: Int,
        animalsHarmed: Int,
        comment: String,
        freeComment: String,
        type: Int,
        status: Int,
        predator: Int,
        otherPredator: String? = null,
        animal: Int?,
        otherAnimal: String? = null,
        officialNum: String
    ) {
        signalStepTwoBis = SignalStepTwoBis(
            observationDate,
            attackDate,
            reportDate,
            signalTitle,
            animalsKilled,
            animalsHarmed,
            comment,
            freeComment,
            type,
            status,
            predator,
            otherPredator,
            animal,
            otherAnimal,
            officialNum
        )
    }

    /**
     * Prepare third step of signal adding
     * @param signalSwitchAlertNeighbours Boolean
     * @param signalSwitchPublicSignal Boolean
     * @param dayBeforePublicEdit String
     * @param mediaBase64 List<String?>
     * @param webLinks List<String?>
     */
    fun prepareThirdStep(
        signalSwitchAlertNeighbours: Boolean,
        signalSwitchPublicSignal: Boolean,
        dayBeforePublicEdit: String,
        mediaBase64: List<String>,
        webLinks: List<String>
    ) {
        signalStepThree = SignalStepThree(
            signalSwitchAlertNeighbours,
            signalSwitchPublicSignal,
            dayBeforePublicEdit,
            mediaBase64,
            webLinks
        )
    }

    /**
     * Prepare fourth step of signal adding
     * @param showMyName Boolean
     * @param showMyFirstName Boolean
     * @param showMyNumber Boolean
     */
    fun prepareFourthStep(showMyName: Boolean, showMyFirstName: Boolean, showMyNumber: Boolean) {
        signalStepFour = SignalStepFour(showMyName, showMyFirstName, showMyNumber)
    }

    /**
     * Send signal to server by API call
     * @param cookie String
     * @return LiveData<String>
     */
    fun validatePoint(cookie: String): LiveData<String> {
        // The step fields are mapped onto the server's field names, and several of those names
        // differ from the local ones. When a step gains a field, it must be mapped here and in
        // storePointToDB, which builds the local row from the same steps.
        val newReport = AddReport(
            address = signalStepTwo.address,
            city = signalStepTwo.city,
            postalCode = signalStepTwo.zipCode,
            lat = signalStepOne.latitude,
            lng = signalStepOne.longitude,
            country = signalStepTwo.country,
            isAccurate = signalStepOne.isAccurate,
            showName = signalStepFour.showName,
            showFirstName = signalStepFour.showFirstName,
            showPhone = signalStepFour.showNumber,
            isPublic = signalStepThree.publicSignal,
            alertNeighbors = signalStepThree.alertNeighbors,
            comment = signalStepTwoBis.comment,
            freeComment = signalStepTwoBis.freeComment,
            delayPublic = signalStepThree.dayBeforePublicSignal,
            attackDate = signalStepTwoBis.attackDate,
            findingDate = signalStepTwoBis.reportDate,
            observationDate = signalStepTwoBis.observationDate,
            type = signalStepTwoBis.type,
            status = signalStepTwoBis.status,
            predator = signalStepTwoBis.predator,
            otherPredator = signalStepTwoBis.otherPredator,
            animal = signalStepTwoBis.animal,
            otherAnimal = signalStepTwoBis.otherAnimal,
            title = signalStepTwoBis.signalTitle,
            nbKilled = signalStepTwoBis.animalsKilled,
            nbInjured = signalStepTwoBis.animalsHarmed,
            mediaBase64 = signalStepThree.mediaBase64,
            links = signalStepThree.webLinks,
            officialNum = signalStepTwoBis.officialNum,
            polygon = signalStepOne.polygon
        )

        // The request runs in viewModelScope, so it is cancelled if this ViewModel is cleared
        // before the server answers.
        return signalRepository.sendNewSignal(cookie, newReport, viewModelScope)
    }

    /**
     * Store signal in database
     * @param application Application
     * @param onServer Boolean
     * @param id Long
     * @return LiveData<Long>
     */
    fun storePointToDB(application: Application, onServer: Boolean, id: Long = 0): LiveData<Long> {
        // This builds the local copy of the draft. The caller passes onServer to record whether
        // validatePoint already succeeded. An id other than 0 lets the caller give the row a
        // specific key.
        val newReport = SignalTable(
            id = id,
            address = signalStepTwo.address,
            city = signalStepTwo.city,
            postalCode = signalStepTwo.zipCode,
            lat = signalStepOne.latitude,
            lng = signalStepOne.longitude,
            country = signalStepTwo.country,
            isAccurate = signalStepOne.isAccurate,
            showName = signalStepFour.showName,
            showFirstName = signalStepFour.showFirstName,
            showPhone = signalStepFour.showNumber,
            isPublic = signalStepThree.publicSignal,
            alertNeighbors = signalStepThree.alertNeighbors,
            comment = signalStepTwoBis.comment,
            freeComment = signalStepTwoBis.freeComment,
            delayPublic = signalStepThree.dayBeforePublicSignal,
            attackDate = signalStepTwoBis.attackDate,
            findingDate = signalStepTwoBis.reportDate,
            observationDate = signalStepTwoBis.observationDate,
            type = signalStepTwoBis.type,
            status = signalStepTwoBis.status,
            predator = signalStepTwoBis.predator,
            otherPredator = signalStepTwoBis.otherPredator,
            animal = signalStepTwoBis.animal,
            otherAnimal = signalStepTwoBis.otherAnimal,
            title = signalStepTwoBis.signalTitle,
            nbKilled = signalStepTwoBis.animalsKilled,
            nbInjured = signalStepTwoBis.animalsHarmed,
            mediaBase64 = signalStepThree.mediaBase64,
            links = signalStepThree.webLinks,
            officialNum = signalStepTwoBis.officialNum,
            polygon = signalStepOne.polygon,
            onServer = onServer
        )

        // asLiveData collects the flow only while the LiveData has an active observer. It stops 5
        // seconds after the last observer leaves, and it stops for good when viewModelScope is
        // cancelled. A caller that never observes the result gets no value.
        return signalRepository.storePointToDB(newReport,application).asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Store signal in database
     * @param application Application
     * @param signalTable SignalTable
     * @return LiveData<Long>
     */
    fun storePointToDB(application: Application, signalTable: SignalTable): LiveData<Long> {
        // Stores a row the caller already built, without reading any draft step. This makes it
        // usable when no step has been prepared.
        return  signalRepository.storePointToDB(signalTable, application).asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Store animal involved in database
     * @param application Application
     * @param animalInvolved AnimalTable
     * @return LiveData<Long>
     */
    fun storeAnimalInvolvedToDB(application: Application, animalInvolved: AnimalTable): LiveData<Long> =
        signalRepository.storeAnimalInvolvedToDB(application, animalInvolved).asLiveData(viewModelScope.coroutineContext)

    /**
     * Store predator in database
     * @param application Application
     * @param predator PredatorTable
     * @return LiveData<Long>
     */
    fun storeAnimalPredatorToDB(application: Application, predator: PredatorTable): LiveData<Long> =
        signalRepository.storeAnimalPredatorToDB(application, predator).asLiveData(viewModelScope.coroutineContext)

    /**
     * Store type in database
     * @param application Application
     * @param typeTable TypeTable
     * @return LiveData<Long>
     */
    fun storeType(application: Application, typeTable: TypeTable): LiveData<Long> =
        signalRepository.storeType(application, typeTable).asLiveData(viewModelScope.coroutineContext)

    /**
     * Store status in database
     * @param application Application
     * @param status StatusTable
     * @return LiveData<Long>
     */
    fun storeStatus(application: Application, status: StatusTable): LiveData<Long> =
        signalRepository.storeStatus(application, status).asLiveData(viewModelScope.coroutineContext)

    /**
     * Get List of animal involved in signal from database
     * @param application Application
     * @return LiveData<List<AnimalTable>>
     */
    fun getAnimalInvolvedInDB(application: Application): LiveData<List<AnimalTable>> =
        signalRepository.getAnimalInvolvedInDB(application, viewModelScope)

    /**
     * Get List of predators in signal from database
     * @param application Application
     * @return LiveData<List<PredatorTable>>
     */
    fun getPredatorDB(application: Application): LiveData<List<PredatorTable>> =
        signalRepository.getPredatorDB(application).asLiveData(viewModelScope.coroutineContext)

    /**
     * Get List of Types and status  in signal from database
     * @param application Application
     * @return LiveData<List<TypeWithStatusTable>>
     */
    fun getTypeAndStatusDB(application: Application): LiveData<List<TypeWithStatusTable>> =
        signalRepository.getTypeAndStatusDB(application).asLiveData(viewModelScope.coroutineContext)

    /**
     * Get List of status in signal from database
     * @param application Application
     * @return LiveData<List<StatusTable>>
     */
    fun getStatus(application: Application): LiveData<List<StatusTable>> =
        signalRepository.getStatus(application).asLiveData(viewModelScope.coroutineContext)

    /**
     * Update signal in database
     * @param signalTable SignalTable
     * @param application Application
     * @return LiveData<Int>
     */
    fun updateSentReport(signalTable: SignalTable, application: Application): LiveData<Int> {
        // This copies the row as it is, except that onServer is forced to true, marking a locally
        // saved report as sent. Every field is copied by hand, so any field added to SignalTable
        // must be added here as well.
        val newReport = SignalTable(
            id = signalTable.id,
            address = signalTable.address,
            city = signalTable.city,
            postalCode = signalTable.postalCode,
            lat = signalTable.lat,
            lng = signalTable.lng,
            country = signalTable.country,
            isAccurate = signalTable.isAccurate,
            showName = signalTable.showName,
            showFirstName = signalTable.showFirstName,
            showPhone = signalTable.showPhone,
            isPublic = signalTable.isPublic,
            alertNeighbors = signalTable.alertNeighbors,
            comment = signalTable.comment,
            freeComment = signalTable.freeComment,
            delayPublic = signalTable.delayPublic,
            attackDate = signalTable.attackDate,
            findingDate = signalTable.findingDate,
            observationDate = signalTable.observationDate,
            type = signalTable.type,
            status = signalTable.status,
            predator = signalTable.predator,
            otherPredator = signalTable.otherPredator,
            animal = signalTable.animal,
            otherAnimal = signalTable.otherAnimal,
            title = signalTable.title,
            nbKilled = signalTable.nbKilled,
            nbInjured = signalTable.nbInjured,
            mediaBase64 = signalTable.mediaBase64,
            links = signalTable.links,
            officialNum = signalTable.officialNum,
            polygon = signalTable.polygon,
            onServer = true
        )

        // The LiveData carries the Int the repository's update returns, and it is delivered only
        // while observed.
        return signalRepository.update(newReport, application).asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Store Report in database
     * @param application Application
     * @param reportTable ReportTable
     * @return LiveData<Long>
     */
    fun storeReportDB(application: Application, reportTable: ReportTable): LiveData<Long> =
        signalRepository.storeReportDB(application, reportTable).asLiveData(viewModelScope.coroutineContext)

    /**
     * This factory ignores modelClass and always builds a SignalViewModel with the repository from
     * SignalRepository.instance.
     */
    companion object Factory: ViewModelProvider.Factory {
        // The cast is unchecked. If the factory is asked for any other ViewModel class, it fails
        // with ClassCastException where the result is used, not here.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SignalViewModel(SignalRepository.instance) as T
        }
    }
}
