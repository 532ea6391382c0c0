/*
 * Passes the user's session string and viewModelScope to NotificationRepository, then returns the
 * LiveData it produces, which holds either the push notification list or the user's alert
 * settings.
 */
package fr.jaldalia.appliloup.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import fr.jaldalia.appliloup.data.model.PushNotification
import fr.jaldalia.appliloup.data.model.UserAlertParam
import fr.jaldalia.appliloup.data.repository.NotificationRepository

/**
 * The constructor is private, so instances come only from the companion Factory, which supplies
 * NotificationRepository's shared instance.
 */
class NotificationViewModel private constructor(private val repository: NotificationRepository) : ViewModel() {

    fun getNotifications(session: String) : LiveData<List<PushNotification>> {
        return repository.getNotifications(session, viewModelScope)
    }

    fun getAlertParam(session: String) : LiveData<UserAlertParam> {
        return repository.getAlertParam(session, viewModelScope)
    }

    /**
     * Creates NotificationViewModel without looking at modelClass; the cast to T is unchecked.
     */
    companion object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return NotificationViewModel(NotificationRepository.instance) as T
        }
    }
}
