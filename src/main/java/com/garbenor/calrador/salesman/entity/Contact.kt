/*
 * Lets a contact be grouped by nickname in an indexable list: the nickname is both the index field
 * read and written, and null reads as empty.
 */
package com.garbenor.calrador.salesman.entity

import me.yokeyword.indexablerv.IndexableEntity

class Contact : IndexableEntity {

    var nickName: String? = ""
        get() {
            return field ?: ""
        }
    var avatar: String? = ""
        get() {
            return field ?: ""
        }

    override fun setFieldPinyinIndexBy(pinyin: String?) {

    }

    override fun setFieldIndexBy(indexField: String?) {
        this.nickName = indexField
    }

    override fun getFieldIndexBy(): String {
        return nickName ?: ""
    }
}
