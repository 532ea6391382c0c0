/*
 * Implements login by launching each LoginDataSource call on the IO dispatcher inside the caller's
 * scope and posting its result into a new LiveData that is returned at once.
 */
package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import fr.jaldalia.appliloup.data.model.LoginResponse
import fr.jaldalia.appliloup.data.networking.datasource.LoginDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoginRepositoryImpl : LoginRepository {
    override fun sendUserLogin(
        emailLogin: String,
        passwordLogin: String,
        identifier: String,
        viewModelScope: CoroutineScope
    ): LiveData<LoginResponse> {
        val data = MutableLiveData<LoginResponse>()
        // The method returns before the request ends, so the LiveData holds no value until
        // postValue runs, and it may never get one if the scope is cancelled first.
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                LoginDataSource.instance.sendUserLogin(emailLogin, passwordLogin, identifier)
            // postValue is used because this block runs off the main thread, where setValue is not
            // allowed.
            data.postValue(result)
        }
        return data
    }

    override fun autoLogin(token: String, viewModelScope: CoroutineScope): LiveData<LoginResponse> {
        val data = MutableLiveData<LoginResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                LoginDataSource.instance.autoLogin(token)
            data.postValue(result)
        }
        return data
    }
}
