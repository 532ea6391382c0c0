/*
 * Loads the reference lists that a new report needs, then submits the report. Observation types,
 * involved animals and predators come from three cookie-authenticated GETs. sendNewSignal then
 * posts an AddReport as JSON with the same cookie.
 */
package fr.jaldalia.appliloup.data.networking.api

import fr.jaldalia.appliloup.data.model.AddReport
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.SignalType
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface SignalAPI
{
    @GET(GET_TYPES)
    suspend fun getObservationTypesAndStatus(
        @Header("Cookie") cookie: String
    ) : Response<List<SignalType>>

    @GET(GET_ANIMAL_INVOLVED_LIST)
    suspend fun getAnimalInvolvedList(
        @Header("Cookie") cookie: String
    ) : Response<List<Animal>>

    @GET(GET_PREDATORS)
    suspend fun getAnimalPredator(
        @Header("Cookie") cookie: String
    ) : Response<List<Animal>>

    @Headers(
        "User-Agent: Android",
        "Content-Type: application/json",
        "Accept: application/json")
    @POST(NEW_SIGNAL)
    suspend fun sendNewSignal(
        @Header("Cookie") cookie: String,
        @Body newReport : AddReport
    ) : Response<String>

    companion object {
        // This base sits above api/, so every path below repeats the api/report/ prefix and ends
        // with a slash.
        const val BASE_URL = "https://wildlife-reports.example/"
        const val GET_TYPES = "api/report/types/"
        const val GET_ANIMAL_INVOLVED_LIST = "api/report/animals/"
        const val GET_PREDATORS = "api/report/predators/"
        const val NEW_SIGNAL = "api/report/new/"
    }
}
