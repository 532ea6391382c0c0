package fr.jaldalia.appliloup.ui.fragment

import fr.jaldalia.appliloup.data.model.NotificationData

/**
 * GoToMapDetailNotificationHandler is an interface that is used to handle the event of clicking on a notification.
 * It contains the method goToMap that is called when the user clicks on a notification.
 */
interface GoToMapDetailNotificationHandler{

    /**
     * goToMap is a method that is called when the user clicks on a notification.
     * @param notification is the NotificationData object that contains the data of the notification.
     */
    fun goToMap(notification: NotificationData)
}
