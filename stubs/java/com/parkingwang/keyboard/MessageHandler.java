/* Stand-in for the parkingwang plate keyboard: receives the keyboard's tip and error messages. */
package com.parkingwang.keyboard;

public interface MessageHandler {
    void onMessageTip(int message);

    void onMessageError(int message);
}
