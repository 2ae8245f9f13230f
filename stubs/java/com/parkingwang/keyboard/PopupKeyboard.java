/*
 * Stand-in for the parkingwang plate keyboard: the plate is typed in the InputView with the
 * system keyboard, which this shows and hides.
 */
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.parkingwang.keyboard.view.InputView;

public class PopupKeyboard {

    private final LinearLayout keyboardView;
    private KeyboardInputController controller;
    private InputView inputView;

    public PopupKeyboard(Context context) {
        keyboardView = new LinearLayout(context);
    }

    /**
     * The activity is ignored, and no key view is shown. The plate is typed with the system
     * keyboard instead.
     */
    public void attach(InputView inputView, Activity activity) {
        this.inputView = inputView;
        controller = new KeyboardInputController(inputView);
    }

    public KeyboardInputController getController() {
        return controller;
    }

    /**
     * This is an empty layout with no keys, unlike the library's view, which holds the plate
     * keyboard.
     */
    public View getKeyboardView() {
        return keyboardView;
    }

    public void dismiss(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && inputView != null) imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }
}
