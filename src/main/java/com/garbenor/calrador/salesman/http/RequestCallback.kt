/*
 * Callback contract that receives a ResultData on success, or a code and tip message on failure.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.data.ResultData

interface RequestCallback<DATA> {
    /**
     * Both the wrapper and its data may be null.
     */
    fun onSuccess(dataSource: ResultData<DATA?>?)
    fun onFailure(code: Int, tipMsg: String?)
}
