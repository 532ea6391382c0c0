/*
 * Sends email, password, identifier, name and language as query parameters of a single Retrofit
 * GET to the login path, and returns the Response wrapper so callers can read the status code
 * before the body.
 */
package fr.jaldalia.appliloup.data.networking.api

import fr.jaldalia.appliloup.data.model.UserLogin
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface LoginAPI {

    /**
     * An omitted language is sent as FR.
     */
    @GET(CONNEXION)
    suspend fun userLogin(
        @Query("email") emailLogin: String,
        @Query("password") passwordLogin: String,
        @Query("identifier") identifier: String,
        @Query("name") name: String,
        @Query("language") language: String = "FR"
    ): Response<UserLogin>

    suspend fun autoLogin(
        token: String
    ) : Response<UserLogin>

    companion object {
        const val BASE_URL = "https://wildlife-reports.example/api/"
        const val CONNEXION = "user/login?"
    }
}
