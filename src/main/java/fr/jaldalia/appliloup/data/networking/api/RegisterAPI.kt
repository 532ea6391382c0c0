/*
 * Covers account creation and profile changes, all sent as JSON bodies. registerUser posts a User
 * without any cookie. The pro registration and the profile edit both need the session string of a
 * logged-in user.
 */
package fr.jaldalia.appliloup.data.networking.api

import fr.jaldalia.appliloup.data.model.BaseLogin
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.model.UserPro
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface RegisterAPI
{
    @Headers(
        "User-Agent: Android",
        "Content-Type: application/json",
        "Accept: application/json")
    @POST(REGISTER_PROFILE)
    suspend fun registerUser(
        @Body user : User
    ): Response<String>


    @Headers(
        "User-Agent: Android",
        "Content-Type: application/json",
        "Accept: application/json")
    // Unlike the other two calls, this one expects a BaseLogin back instead of a raw string.
    @POST(REGISTER_USER_PRO)
    suspend fun registerUserPro(
        @Header("Cookie") sessionID: String,
        @Body userPro : UserPro
    ): Response<BaseLogin>


    @Headers(
        "User-Agent: Android",
        "Content-Type: application/json",
        "Accept: application/json")
    // Uses PUT on edit/profile and sends a full User body together with the session cookie.
    @PUT(UPDATE_PROFILE)
    suspend fun updateProfileUser(
        @Header("Cookie") sessionID: String,
        @Body user : User
    ): Response<String>



    companion object {
        const val BASE_URL = "https://wildlife-reports.example/api/user/"
        const val REGISTER_PROFILE = "register/"
        const val REGISTER_USER_PRO = "profile/pro"
        const val UPDATE_PROFILE = "edit/profile"
    }
}
