/*
 * Calls NotificationAPI and turns each HTTP response into a plain value, which is the body on
 * success and a fixed fallback otherwise. Unlike the login and map sources, no status code reaches
 * the caller, and none of the three methods catches exceptions thrown by the call.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.AlertParam
import fr.jaldalia.appliloup.data.model.PushNotification
import fr.jaldalia.appliloup.data.model.UserAlertParam
import fr.jaldalia.appliloup.data.networking.api.NotificationAPI

class NotificationDataSourceImpl(private val notificationAPI: NotificationAPI) :
    NotificationDataSource {

    override suspend fun sendAlertParam(sessionID: String, alertParam: AlertParam): String {
        val response = notificationAPI.sendAlertParam(sessionID, alertParam)
        return if (response.isSuccessful) {
            // The !! throws if a successful response has no body.
            response.body()!!
        } else ""
    }

    override suspend fun getNotifications(sessionID: String): List<PushNotification> {
        val response = notificationAPI.getNotifications(sessionID)
        return if (response.isSuccessful) {
            // Element types are only verified when items are read.
            response.body()!!
        } else {
            // On failure the caller gets an empty list, so an HTTP error looks the same as having
            // no notifications.
            listOf<PushNotification>()
        }
    }

    override suspend fun getAlertParam(session: String): UserAlertParam {
        val response = notificationAPI.getAlertParam(session)
        return if (response.isSuccessful) {
            response.body()!!
        } else {
            // On failure this fixed default settings object is returned, so callers cannot tell it
            // apart from stored settings with these values.
            UserAlertParam(20, false, true, true, listOf())
        }
    }

}
