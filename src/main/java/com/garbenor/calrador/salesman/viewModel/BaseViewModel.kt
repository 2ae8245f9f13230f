/*
 * Generic AndroidViewModel holding one MutableLiveData; refreshData uses postValue so it may be
 * called off the main thread, and getData returns that same instance.
 */
package com.garbenor.calrador.salesman.viewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

open class BaseViewModel<T>(app: Application):AndroidViewModel(app){
    protected val profileData = MutableLiveData<T>()

    fun refreshData(data:T){
        profileData.postValue(data)
    }

    fun getData():MutableLiveData<T>{
        return profileData
    }
}
