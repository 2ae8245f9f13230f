/*
 * Keyboard MessageHandler that ignores every tip and error message it receives.
 */
package com.calrador.user.ui.license

import com.parkingwang.keyboard.MessageHandler

internal class EmptyMessageHandler : MessageHandler {
    override fun onMessageTip(message: Int) {


    }

    override fun onMessageError(message: Int) {

    }
}
