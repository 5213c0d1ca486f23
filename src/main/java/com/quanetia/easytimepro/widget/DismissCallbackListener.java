/*
 * Reports a fixed result when a select dialog closes: true for type 1, false for any other type.
 * It then calls dismiss on that dialog.
 */
package com.quanetia.easytimepro.widget;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {

    final int type;
    final CustomeSelectDialog.onSelectFinishCallBack callBack;

    DismissCallbackListener(int type, CustomeSelectDialog.onSelectFinishCallBack callBack) {
        this.type = type;
        this.callBack = callBack;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (type == 1) {
            callBack.doWork(true);
        } else {
            callBack.doWork(false);
        }
        dialog.dismiss();
    }
}
