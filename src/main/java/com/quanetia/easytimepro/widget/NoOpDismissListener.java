/*
 * A dismiss listener that does nothing; one shared instance serves every CustomMessageDialog.
 */
package com.quanetia.easytimepro.widget;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnDismissListener {

    public static final NoOpDismissListener instance = new NoOpDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }

}
