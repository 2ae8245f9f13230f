/*
 * Holds an album entry as a serializable value whose equality and hash both use id, path and type.
 */
package com.garbenor.calrador.salesman.entity

import android.text.TextUtils

import java.io.Serializable

data class Album(val id: String? = "") : Serializable {
    var type: Int? = 0
        get() {
            // A null type reads as 0, so equals and hashCode treat null and 0 alike.
            return field ?: 0
        }
    var path: String? = ""

    override fun equals(other: Any?): Boolean {
        if (other is Album) {
            return TextUtils.equals(this.path, other.path) && this.type == other.type && this.id == other.id
        }

        return false
    }

    override fun hashCode(): Int {
        return (this.id + this.path + this.type).hashCode()
    }
}
