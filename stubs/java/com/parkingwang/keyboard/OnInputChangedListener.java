/* Stand-in for the parkingwang plate keyboard: told of each change of the plate being typed. */
package com.parkingwang.keyboard;

public interface OnInputChangedListener {
    void onChanged(String number, boolean isCompleted);

    void onCompleted(String number, boolean isAutoCompleted);
}
