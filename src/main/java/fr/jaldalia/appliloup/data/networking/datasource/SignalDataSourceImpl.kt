/*
 * Wraps each SignalAPI call in a suspend method that returns the response body on success and a
 * fallback value otherwise. The caller's cookie is passed through unchanged, and nothing is
 * retried or cached.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.SignalType
import fr.jaldalia.appliloup.data.networking.api.SignalAPI

internal class SignalDataSourceImpl(private val signalAPI: SignalAPI) : SignalDataSource {

    /**
     * On failure the response message is returned in the same String slot as a success body, so
     * callers cannot tell the two outcomes apart by type.
     */
    override suspend fun sendNewSignal(cookie: String, newReport: AddReport): String {
        val result = signalAPI.sendNewSignal(cookie = cookie, newReport = newReport)
        return if (result.isSuccessful) {
            result.body()!!
        } else {
            result.message()
        }
    }

    /**
     * A failed call yields an empty list, the same result as a successful call with no animals;
     * the two lookups below follow the same rule.
     */
    override suspend fun getAnimalInvolvedList(cookie: String): List<Animal> {
        val result = signalAPI.getAnimalInvolvedList(cookie = cookie)
        return if (result.isSuccessful) {
            result.body()!!
        } else {
            emptyList()
        }
    }

    override suspend fun getAnimalPredator(cookie: String): List<Animal> {
        val result = signalAPI.getAnimalPredator(cookie = cookie)
        return if (result.isSuccessful) {
            result.body()!!
        } else {
            emptyList()
        }
    }

    override suspend fun getObservationTypesAndStatus(cookie: String): List<SignalType> {
        val result = signalAPI.getObservationTypesAndStatus(cookie = cookie)
        return if (result.isSuccessful) {
            result.body()!!
        } else {
            emptyList()
        }
    }
}
