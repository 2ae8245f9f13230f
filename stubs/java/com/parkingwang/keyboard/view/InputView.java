/*
 * Stand-in for the parkingwang plate keyboard's InputView: one text field for the plate, in
 * capitals, 7 characters long (8 for a new-energy plate); a full plate is reported complete.
 */
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.parkingwang.keyboard.KeyboardInputController;

/**
 * One text field stands for the library's row of one box per plate character.
 */
public class InputView extends LinearLayout {

    private final EditText field;
    private int length = 7;
    private KeyboardInputController controller;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        field = new EditText(context);
        field.setSingleLine();
        field.setHint("请输入车牌号");
        field.setTextSize(15);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setFilters();
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A plate counts as complete only when its text fills the current limit, 7 or 8.
                if (controller != null) controller.onNumberChanged(getNumber(), s.length() == length);
            }
        });
    }

    private void setFilters() {
        field.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(length)});
    }

    public void setController(KeyboardInputController controller) {
        this.controller = controller;
    }

    public String getNumber() {
        return field.getText().toString();
    }

    public void updateNumber(String number) {
        field.setText(number);
    }

    public void set8thVisibility(boolean visible) {
        // Only the length limit changes. There is no eighth box to show or hide, as there is in
        // the library.
        length = visible ? 8 : 7;
        setFilters();
    }

    public void performFirstFieldView() {
        field.requestFocus();
    }
}
