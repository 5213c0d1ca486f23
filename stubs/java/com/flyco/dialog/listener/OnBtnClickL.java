// Stand-in for FlycoDialog's com.flyco.dialog.listener.OnBtnClickL (the library is not served by
// any registry here): called when a dialog button is clicked.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
