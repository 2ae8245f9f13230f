/*
 * Its no-argument refreshData posts the user held by AppConfig's instance into the LiveData that
 * getData returns.
 */
package com.garbenor.calrador.salesman.viewModel

import android.app.Application
import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.utils.AppConfig

class UserViewModel(app: Application) : BaseViewModel<User>(app) {

    internal fun refreshData() {
        profileData.postValue(AppConfig.getInstance().user)
    }
}
