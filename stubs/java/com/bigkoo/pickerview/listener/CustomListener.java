// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.CustomListener (the library is
// not served by any registry here): lets the caller wire its own picker layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
