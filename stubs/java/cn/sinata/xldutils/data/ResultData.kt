/*
 * Stand-in for the in-house cn.sinata.xldutils library (not served by any registry):
 * the server's answer envelope. Code 0 is success; msg and data come as the server sent them.
 */
package cn.sinata.xldutils.data

class ResultData<out T>(val code: Int = 0, val msg: String = "", val data: T? = null)
