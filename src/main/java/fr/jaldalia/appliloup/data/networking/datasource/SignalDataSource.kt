/*
 * Declares the observation calls: lists of signal types, predator animals and involved animals,
 * plus sending a new report. Each call takes a cookie string instead of a session ID parameter. It
 * exposes one lazily created SignalDataSourceImpl over a SignalAPI built from HttpClientManager's
 * signal Retrofit.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.SignalType
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.data.networking.api.SignalAPI

interface SignalDataSource {
    suspend fun getObservationTypesAndStatus(cookie: String) : List<SignalType>
    suspend fun getAnimalPredator(cookie: String) : List<Animal>
    suspend fun getAnimalInvolvedList(cookie: String) : List<Animal>
    suspend fun sendNewSignal(cookie: String, newReport: AddReport): String

    companion object {
        val instance: SignalDataSource by lazy {
            SignalDataSourceImpl(
                HttpClientManager.instance.getSignalRetrofit().create(SignalAPI::class.java)
            )
        }
    }
}
