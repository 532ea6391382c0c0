/*
 * Declares the notification contract, which sends a user's alert settings, reads their push
 * notifications and reads their current alert settings. Each call is keyed by a session string.
 * The shared instance is built on first access from the notification Retrofit client.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.AlertParam
import fr.jaldalia.appliloup.data.model.PushNotification
import fr.jaldalia.appliloup.data.model.UserAlertParam
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.data.networking.api.NotificationAPI

interface NotificationDataSource {
    companion object {
        //aDataSource: notificationDataSource sera lazy
        val instance: NotificationDataSource by lazy {
            val alertService =
                HttpClientManager.instance.getNotificationRetrofit().create(NotificationAPI::class.java)
            NotificationDataSourceImpl(alertService)
        }
    }

    suspend fun sendAlertParam(
        sessionID: String,
        alertParam: AlertParam
    ): String

    suspend fun getNotifications(sessionID: String): List<PushNotification>

    suspend fun getAlertParam(session: String): UserAlertParam
}
