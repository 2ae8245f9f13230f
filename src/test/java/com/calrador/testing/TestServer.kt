package com.calrador.testing

import com.calrador.stub.ApiServer

/**
 * One API server stand-in for the whole test run: the staff client fixes its base address the
 * first time it is used, so every test talks to the same server.
 */
object TestServer {
    val server: ApiServer by lazy { ApiServer.start() }

    fun start(): ApiServer = server
}
