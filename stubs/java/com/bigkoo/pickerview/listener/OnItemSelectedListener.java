// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnItemSelectedListener (the
// library is not served by any registry here): a wheel reports the row the user settled on.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
