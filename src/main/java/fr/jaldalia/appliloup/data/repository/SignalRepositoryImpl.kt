/*
 * Bridges view models to three sources: the remote signal data source, the platform Geocoder and
 * the local AppDatabase report DAO. Network reads and sends are launched on Dispatchers.IO in the
 * caller's scope, and each result is posted into a new MutableLiveData that is returned at once,
 * still empty. Database reads and writes are wrapped in cold flows moved to Dispatchers.IO with
 * flowOn, so nothing runs until a collector starts them. The two geocoding methods block the
 * calling thread, and only findAddress touches the shared geocodingFailures counter.
 */
package fr.jaldalia.appliloup.data.repository

import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import fr.jaldalia.appliloup.data.local.database.AppDatabase
import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.AnimalTable
import fr.jaldalia.appliloup.data.model.GeoPoints
import fr.jaldalia.appliloup.data.model.PredatorTable
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.SignalStepOne
import fr.jaldalia.appliloup.data.model.SignalStepTwo
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.model.SignalType
import fr.jaldalia.appliloup.data.model.StatusTable
import fr.jaldalia.appliloup.data.model.TypeTable
import fr.jaldalia.appliloup.data.model.TypeWithStatusTable
import fr.jaldalia.appliloup.data.networking.datasource.SignalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.util.Locale

class SignalRepositoryImpl : SignalRepository {
    /**
     * Retry counter for findAddress, kept on the instance so it survives the recursive calls and is
     * shared by every call on this repository. Each exit path of findAddress resets it to 0.
     */
    private var geocodingFailures: Int = 0

    /**
     * The LiveData is returned before the request finishes and gets a value only through postValue
     * from the IO coroutine. If viewModelScope is cancelled first, observers never receive
     * anything.
     */
    override fun getAnimalInvolvedList(
        viewModelScope: CoroutineScope,
        cookie: String
    ): LiveData<List<Animal>> {
        val animalInvolved = MutableLiveData<List<Animal>>()
        viewModelScope.launch(Dispatchers.IO) {
            animalInvolved.postValue(
                SignalDataSource.instance.getAnimalInvolvedList(
                    cookie
                )
            )
        }
        return animalInvolved
    }

    /**
     * Same pattern as getAnimalInvolvedList: one fresh LiveData per call, filled once when the
     * data source returns.
     */
    override fun getAnimalPredator(
        viewModelScope: CoroutineScope,
        cookie: String
    ): LiveData<List<Animal>> {
        val animalPredator = MutableLiveData<List<Animal>>()
        viewModelScope.launch(Dispatchers.IO) {
            animalPredator.postValue(
                SignalDataSource.instance.getAnimalPredator(
                    cookie
                )
            )
        }
        return animalPredator
    }

    override fun getObservationTypesAndStatus(
        viewModelScope: CoroutineScope,
        cookie: String
    ): LiveData<List<SignalType>> {
        val observationTypes = MutableLiveData<List<SignalType>>()
        viewModelScope.launch(Dispatchers.IO) {
            observationTypes.postValue(
                SignalDataSource.instance.getObservationTypesAndStatus(
                    cookie
                )
            )
        }
        return observationTypes
    }

    /**
     * Each send gets its own LiveData, so observers of one send never see the String returned for
     * another send.
     */
    override fun sendNewSignal(
        cookie: String,
        newReport: AddReport,
        viewModelScope: CoroutineScope
    ): LiveData<String> {
        val sent = MutableLiveData<String>()
        viewModelScope.launch(Dispatchers.IO) {
            sent.postValue(
                SignalDataSource.instance.sendNewSignal(
                    cookie, newReport
                )
            )
        }
        return sent
    }

    /**
     * Resolves a coordinate to address parts, retrying only when the geocoder throws. After four
     * failures in a row the counter goes 0→1→2→3, and the fourth catch sees 3, resets it to 0 and
     * returns four empty strings. That makes four attempts in total, with no delay between them.
     */
    override fun findAddress(context: Context, lat: Double, lng: Double): SignalStepTwo {
        val geocoder = Geocoder(context, Locale.getDefault())
        return try {
            // Blocking call asking for at most one match. A null list would make isNotEmpty throw
            // inside the try, so it goes through the retry path like a geocoder error.
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            if (addresses.isNotEmpty()) {
                // Each part falls back to "" when the geocoder leaves it null, so the result never
                // holds null strings.
                val address = addresses[0].getAddressLine(0) ?: ""
                val city = addresses[0].locality ?: ""
                val country = addresses[0].countryName ?: ""
                val zip = addresses[0].postalCode ?: ""
                // The counter is reset on success so that the next lookup gets the full retry
                // budget.
                geocodingFailures = 0
                // The constructor takes city, zip, country, address, which is not the order in
                // which the values are read above.
                SignalStepTwo(city, zip, country, address)
            } else {
                // No match is not an error: it returns empty parts right away and is never
                // retried.
                geocodingFailures = 0
                SignalStepTwo("", "", "", "")
            }
        } catch (e: Exception) {
            // Retry the geocoder a few times before giving up with an empty result
            if (geocodingFailures < 3) {
                geocodingFailures++
                findAddress(context, lat, lng)
            } else {
                geocodingFailures = 0
                SignalStepTwo("", "", "", "")
            }
        }
    }

    /**
     * Forward lookup with no try/catch, so any exception from the geocoder reaches the caller. For
     * example, city "Lyon", zip "69001" and country "France" produce the query
     * "69001,Lyon,France".
     */
    override fun findCoordinates(
        context: Context,
        city: String,
        zipCode: String,
        country: String
    ): SignalStepOne {
        val coder = Geocoder(context)
        val addresses: List<Address> =
            coder.getFromLocationName("$zipCode,$city,$country", 1)
        // Latitude and longitude are returned as their Double.toString forms. The false flag and
        // the empty GeoPoints list are the same in both branches.
        return if (addresses.size != 0) {
            val location = addresses[0]
            SignalStepOne(
                location.latitude.toString(),
                location.longitude.toString(),
                false,
                emptyList<GeoPoints>()
            ) // find latitude & longitude
        } else {
            // With no match, the caller gets "0.0" for both coordinates instead of an error.
            SignalStepOne("0.0", "0.0", false, emptyList<GeoPoints>())
        }
    }

    /**
     * The database instance is fetched when this method is called, but the insert runs only when
     * the flow is collected. Collecting the flow twice inserts the row twice. The flow emits the
     * Long returned by insertSignal.
     */
    override fun storePointToDB(newSignal: SignalTable, application: Application): Flow<Long> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().insertSignal(newSignal))
        }.flowOn(Dispatchers.IO)

    }

    /**
     * Follows the same deferred single-emission insert pattern as storePointToDB.
     * storeAnimalPredatorToDB, storeType, storeStatus and storeReportDB use it too, each with its
     * own DAO insert.
     */
    override fun storeAnimalInvolvedToDB(
        application: Application,
        animalInvolved: AnimalTable
    ): Flow<Long> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().insertAnimal(animalInvolved))
        }.flowOn(Dispatchers.IO)
    }

    override fun storeAnimalPredatorToDB(
        application: Application,
        predator: PredatorTable
    ): Flow<Long> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().insertPredator(predator))
        }.flowOn(Dispatchers.IO)

    }

    override fun storeType(application: Application, typeTable: TypeTable): Flow<Long> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().insertType(typeTable))
        }.flowOn(Dispatchers.IO)

    }

    override fun storeStatus(application: Application, status: StatusTable): Flow<Long> {
        val db = AppDatabase.getInstance(application)
        return flow {
            emit(db.reportDao().insertStatus(status))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Unlike the other database reads, this one uses LiveData and the caller's scope. It posts a
     * single snapshot and does not refresh after later inserts.
     */
    override fun getAnimalInvolvedInDB(
        application: Application,
        viewModelScope: CoroutineScope
    ): LiveData<List<AnimalTable>> {
        val db = AppDatabase.getInstance(application)
        val animalInvolved = MutableLiveData<List<AnimalTable>>()
        viewModelScope.launch(Dispatchers.IO) {
            animalInvolved.postValue(
                db.reportDao().getAnimal()
            )
        }
        return animalInvolved
    }

    /**
     * Each collection runs one fresh query and emits one list. It does not keep watching the
     * table.
     */
    override fun getPredatorDB(application: Application): Flow<List<PredatorTable>> {
        val dbInstance = AppDatabase.getInstance(application)
        return flow {
            emit(dbInstance.reportDao().getPredator())
        }.flowOn(Dispatchers.IO)
    }

    override fun getTypeAndStatusDB(application: Application): Flow<List<TypeWithStatusTable>> {
        val dbInstance = AppDatabase.getInstance(application)
        return flow {
            emit(dbInstance.reportDao().getTypeWithStatus())
        }.flowOn(Dispatchers.IO)
    }

    override fun getTypeDB(application: Application): Flow<List<TypeTable>> {
        val dbInstance = AppDatabase.getInstance(application)
        return flow {
            emit(dbInstance.reportDao().getType())
        }.flowOn(Dispatchers.IO)

    }

    override fun getStatus(application: Application): Flow<List<StatusTable>> {
        val dbInstance = AppDatabase.getInstance(application)
        return flow {
            emit(dbInstance.reportDao().getStatus())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits the Int returned by the DAO update, and only when the flow is collected.
     */
    override fun update(signalTable: SignalTable, application: Application): Flow<Int> {
        val dbInstance = AppDatabase.getInstance(application)
        return flow {
            emit(dbInstance.reportDao().update(signalTable))
        }.flowOn(Dispatchers.IO)
    }

    override fun storeReportDB(application: Application, reportTable: ReportTable): Flow<Long> {
        val dbInstance = AppDatabase.getInstance(application)
        return flow {
            emit(dbInstance.reportDao().insertReport(reportTable))
        }.flowOn(Dispatchers.IO)

    }
}
