package fr.jaldalia.appliloup.data.model

/** A notification of the user's list. */
data class PushNotification(
    val title: String,
    val body: String,
    val date: MyReportDate,
    val data: NotificationData
)
