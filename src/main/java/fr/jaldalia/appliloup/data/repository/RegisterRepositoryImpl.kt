/*
 * Implements RegisterRepository and backs its lazily created singleton. Each registration or
 * profile update runs through RegisterDataSource on an IO coroutine tied to the caller's scope.
 * Every method returns an empty LiveData straight away, and the response is posted once the
 * network call returns. Observers must therefore wait for the value, and they get nothing if the
 * scope is cancelled first.
 */
package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import fr.jaldalia.appliloup.data.model.RegisterProResponse
import fr.jaldalia.appliloup.data.model.RegisterResponse
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.model.UserPro
import fr.jaldalia.appliloup.data.networking.datasource.RegisterDataSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RegisterRepositoryImpl : RegisterRepository {
    /**
     * Each call creates a fresh LiveData, so calling it twice sends two requests. Observers of the
     * first LiveData never see the second answer.
     */
    override fun sendUserRegistration(user: User, viewModelScope: CoroutineScope): LiveData<RegisterResponse> {
        val data: MutableLiveData<RegisterResponse> = MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            data.postValue(RegisterDataSource.instance.sendUserRegistration(user))
        }
        return data
    }

    override fun sendUserProRegistration(sessionID: String, userPro: UserPro, viewModelScope: CoroutineScope): LiveData<RegisterProResponse> {
        val data: MutableLiveData<RegisterProResponse> = MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            data.postValue(RegisterDataSource.instance.sendUserProRegistration(sessionID, userPro))
        }
        return data
    }

    override fun updateProfileUser(sessionID: String, user: User, viewModelScope: CoroutineScope): LiveData<RegisterResponse> {
        val data: MutableLiveData<RegisterResponse> = MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            data.postValue(RegisterDataSource.instance.updateProfileUser(sessionID, user))
        }
        return data
    }

}
