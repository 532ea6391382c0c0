/*
 * Sends profile requests to ProfileDataSource on an IO coroutine in the caller's scope and returns
 * at once a LiveData that later receives the server's string answer. If the scope is cancelled
 * first, that LiveData stays empty.
 */
package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import fr.jaldalia.appliloup.data.model.Avatar
import fr.jaldalia.appliloup.data.networking.datasource.ProfileDataSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ProfileRepositoryImpl : ProfileRepository {
    override fun sendProfilePicture(
        base64Photo: Avatar,
        sessionID: String,
        viewModelScope: CoroutineScope
    ): LiveData<String> {
        val data: MutableLiveData<String> = MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is required here because this runs off the main thread. The value reaches
            // observers on the main thread.
            data.postValue(ProfileDataSource.instance.sendProfilePicture(base64Photo, sessionID))
        }
        return data
    }

    override fun deleteUser(sessionID: String, userID: Int, viewModelScope: CoroutineScope): LiveData<String> {
        val data: MutableLiveData<String> = MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            data.postValue(ProfileDataSource.instance.deleteUser(sessionID, userID))
        }
        return data
    }
}
