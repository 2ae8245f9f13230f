/*
 * Login view model built on BaseViewModel with Any as its data type; it keeps the Application in
 * app and returns userLiveData from getLoginRepository.
 */
package com.garbenor.calrador.salesman.viewModel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import cn.sinata.xldutils.data.ResultData
import com.garbenor.calrador.salesman.entity.User

class LoginViewModel(app: Application) : BaseViewModel<Any>(app) {
    private var userLiveData: MutableLiveData<ResultData<User>>? = null
    var app: Application = app
    fun getLoginRepository(phone: String, password: String): MutableLiveData<ResultData<User>>? {

        return userLiveData
    }

}
