/*
 * Helpers for asking for a runtime permission and reacting to the outcome. requestPermission
 * either shows a RationaleDialog, when the platform says an explanation is due, or asks the system
 * directly. The rationale's OK button then asks for fine location with the same request code.
 * Results come back to the activity's own callback, where isPermissionGranted picks one permission
 * out of the parallel name and result arrays. Both dialogs carry their settings in fragment
 * arguments built by their Companion factories. If told to, they show a toast and finish the host
 * activity when dismissed.
 */
package com.quanetia.easytimepro.googlemap;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quanetia.easytimepro.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PermissionUtils {
    /**
     * The constructor is private, so this is the only instance; callers reach the methods through
     * it.
     */
    public static final PermissionUtils INSTANCE = new PermissionUtils();

    private PermissionUtils() {
    }

    /**
     * Returns whether the first entry equal to permission has result 0, which is
     * PackageManager.PERMISSION_GRANTED, and false when permission is absent. Example: names
     * {CAMERA, ACCESS_FINE_LOCATION} with results {0, -1}, asked for ACCESS_FINE_LOCATION, gives
     * false. grantResults must be at least as long as grantPermissions.
     */
    public final boolean isPermissionGranted(@NotNull String[] grantPermissions, @NotNull int[] grantResults, @NotNull String permission) {
        int length = grantPermissions.length;
        boolean granted = false;

        for (int i = 0; i < length; ++i) {
            if (permission.equals(grantPermissions[i])) {
                // The break makes only the first match count, so a later duplicate entry cannot
                // override it.
                granted = grantResults[i] == 0;
                break;
            }
        }

        return granted;
    }

    /**
     * finishActivity is used only on the rationale path, where it is passed into the dialog; a
     * direct request ignores it.
     */
    public final void requestPermission(@NotNull AppCompatActivity activity, int requestCode, @NotNull String permission, boolean finishActivity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            DialogFragment dialog = PermissionUtils.RationaleDialog.Companion.newInstance(requestCode, finishActivity);
            dialog.show(activity.getSupportFragmentManager(), "dialog");
        } else {
            String[] permissions = new String[]{permission};
            // The outcome arrives in the activity's onRequestPermissionsResult under the same
            // requestCode.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

    }

    /**
     * Tells the user the location permission was denied; its only button just closes the dialog.
     */
    public static final class PermissionDeniedDialog extends DialogFragment {
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";
        private boolean mFinishActivity;
        public static final Companion Companion = new Companion();


        @NotNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle arguments = this.getArguments();
            // Relies on the arguments set by Companion.newInstance; getBoolean yields false when
            // the key is absent.
            this.mFinishActivity = arguments.getBoolean(ARGUMENT_FINISH_ACTIVITY);
            return (new android.app.AlertDialog.Builder(this.getActivity())).setMessage(R.string.location_permission_denied).setPositiveButton(android.R.string.ok, null).create();
        }

        /**
         * Runs on every dismissal, whether by OK, back or an outside tap; when the flag is set it
         * shows a toast and then finishes the host activity.
         */
        public void onDismiss(@NotNull DialogInterface dialog) {
            super.onDismiss(dialog);
            if (this.mFinishActivity) {
                Toast.makeText(this.getActivity(), R.string.permission_required_toast, Toast.LENGTH_SHORT).show();
                FragmentActivity activity = this.getActivity();
                activity.finish();
            }

        }

        public static final class Companion {
            @NotNull
            public final PermissionDeniedDialog newInstance(boolean finishActivity) {
                Bundle arguments = new Bundle();
                arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
                PermissionDeniedDialog dialog = new PermissionDeniedDialog();
                dialog.setArguments(arguments);
                return dialog;
            }

            private Companion() {
            }
        }
    }

    /**
     * Explains why location is needed. OK asks for the permission, while Cancel leaves the finish
     * flag as given.
     */
    public static final class RationaleDialog extends DialogFragment {
        private static final String ARGUMENT_PERMISSION_REQUEST_CODE = "requestCode";
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";
        private boolean mFinishActivity;
        public static final Companion Companion = new Companion();

        @NotNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle arguments = this.getArguments();
            // Declared final so the anonymous click listener below can read it.
            final int requestCode = arguments.getInt(ARGUMENT_PERMISSION_REQUEST_CODE);
            this.mFinishActivity = arguments.getBoolean(ARGUMENT_FINISH_ACTIVITY);
            return (new android.app.AlertDialog.Builder(this.getActivity())).setMessage(R.string.permission_rationale_location).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // The permission requested here is fixed as fine location, whichever
                    // permission reached requestPermission; only the request code comes from the
                    // arguments.
                    String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
                    FragmentActivity activity = RationaleDialog.this.getActivity();
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    // Clearing the flag keeps the dismissal that follows an OK tap from finishing
                    // the activity, so only Cancel or another dismissal can finish it, and only
                    // when the flag was true.
                    RationaleDialog.this.mFinishActivity = false;
                }
            }).setNegativeButton(android.R.string.cancel, null).create();
        }

        /**
         * Reads mFinishActivity as left by onCreateDialog or the OK handler, so the order click
         * then dismiss decides whether the activity closes.
         */
        public void onDismiss(@NotNull DialogInterface dialog) {
            super.onDismiss(dialog);
            if (this.mFinishActivity) {
                Toast.makeText(this.getActivity(), R.string.permission_required_toast, Toast.LENGTH_SHORT).show();
                FragmentActivity activity = this.getActivity();
                activity.finish();
            }

        }

        public static final class Companion {
            @NotNull
            public final RationaleDialog newInstance(int requestCode, boolean finishActivity) {
                Bundle arguments = new Bundle();
                arguments.putInt(ARGUMENT_PERMISSION_REQUEST_CODE, requestCode);
                arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
                RationaleDialog dialog = new RationaleDialog();
                dialog.setArguments(arguments);
                return dialog;
            }

            private Companion() {
            }
        }
    }
}
