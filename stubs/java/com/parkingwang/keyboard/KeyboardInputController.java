/*
 * Stand-in for the parkingwang plate keyboard: joins the plate InputView to the listeners and to
 * the new-energy switch (a checked switch makes the plate 8 characters long).
 */
package com.parkingwang.keyboard;

import android.widget.CompoundButton;

import com.parkingwang.keyboard.view.InputView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardInputController {

    private final List<OnInputChangedListener> listeners = new ArrayList<>();
    private final InputView inputView;
    private boolean switchVerify = true;
    private MessageHandler messageHandler;

    KeyboardInputController(InputView inputView) {
        this.inputView = inputView;
        inputView.setController(this);
    }

    public KeyboardInputController addOnInputChangedListener(OnInputChangedListener listener) {
        listeners.add(listener);
        return this;
    }

    public boolean getSwitchVerify() {
        return switchVerify;
    }

    public void setSwitchVerify(boolean switchVerify) {
        this.switchVerify = switchVerify;
    }

    public KeyboardInputController setDebugEnabled(boolean enabled) {
        return this;
    }

    public KeyboardInputController setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
        return this;
    }

    public KeyboardInputController bindLockTypeProxy(final ButtonProxyImpl proxy) {
        proxy.button.setOnCheckedChangeListener((b, checked) -> {
            inputView.set8thVisibility(checked);
            proxy.onNumberTypeChanged(checked);
        });
        return this;
    }

    /** Called by the InputView after each edit. */
    public void onNumberChanged(String number, boolean completed) {
        for (OnInputChangedListener l : new ArrayList<>(listeners)) {
            l.onChanged(number, completed);
            if (completed) l.onCompleted(number, false);
        }
    }

    /** The new-energy switch; onNumberTypeChanged is told when it flips. */
    public abstract static class ButtonProxyImpl {
        final CompoundButton button;

        public ButtonProxyImpl(CompoundButton button) {
            this.button = button;
        }

        public abstract void onNumberTypeChanged(boolean isNewEnergyType);
    }
}
