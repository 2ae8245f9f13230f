/*
 * Value holder for a home entry; all four integer fields default to zero.
 */
package com.garbenor.calrador.salesman.entity

data class HomePermission(var image: Int = 0,
                          var text: Int = 0,
                          var type: Int = 0,
                          var unread: Int = 0)
