/*
 * Reads a user's notifications and alert settings, and writes new alert settings. Each call
 * carries the session string as its Cookie header. The reads are plain GETs, and the write posts
 * an AlertParam as a JSON body.
 */
package fr.jaldalia.appliloup.data.networking.api

import fr.jaldalia.appliloup.data.model.AlertParam
import fr.jaldalia.appliloup.data.model.PushNotification
import fr.jaldalia.appliloup.data.model.UserAlertParam
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface NotificationAPI
{
    @GET(GET_NOTIFICATIONS)
    suspend fun getNotifications(
        @Header("Cookie") sessionID: String
    ): Response<List<PushNotification>>

    @GET(GET_ALERT_PARAM)
    suspend fun getAlertParam(
        @Header("Cookie") sessionID: String
    ): Response<UserAlertParam>

    @Headers(
        "User-Agent: Android",
        "Content-Type: application/json",
        "Accept: application/json")
    @POST(ALERT_PARAM)
    suspend fun sendAlertParam(
        @Header("Cookie") sessionID: String,
        @Body alertParam : AlertParam
    ): Response<String>

    companion object {
        const val BASE_URL = "https://wildlife-reports.example/api/"
        // This path differs from GET_ALERT_PARAM only in letter case. Each constant serves just
        // its own request, so editing one leaves the other path unchanged.
        const val ALERT_PARAM = "user/alertparam"
        const val GET_ALERT_PARAM = "user/alertParam"
        const val GET_NOTIFICATIONS = "user/notifications"
    }
}
