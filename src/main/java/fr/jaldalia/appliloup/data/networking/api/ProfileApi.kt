/*
 * Uploads a profile picture and deletes an account, and both calls are authenticated by a session
 * cookie. Paths resolve under BASE_URL, so DELETE_USER becomes api/user/delete with the id as a
 * query parameter, for example ?id=7.
 */
package fr.jaldalia.appliloup.data.networking.api

import fr.jaldalia.appliloup.data.model.Avatar
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ProfileApi {

    @Headers(
        "User-Agent: Android",
        "Content-Type: application/json",
        "Accept: application/json")
    @POST(PROFILE_PICTURE)
    suspend fun sendProfilePicture(
        @Body base64Photo: Avatar,
        @Header("Cookie") sessionID: String
    ): Response<String>

    /**
     * Deletion is sent as a GET, and the target account is chosen only by the id query parameter.
     */
    @Headers("User-Agent: Android")
    @GET(DELETE_USER)
    suspend fun deleteUser(
        @Header("Cookie") sessionID: String,
        @Query("id") userID: Int
    ): Response<String>

    companion object {
        const val BASE_URL = "https://wildlife-reports.example/api/user/"
        const val PROFILE_PICTURE = "profile/picture"
        const val DELETE_USER = "delete"
    }
}
