package permission.statusbar;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that asks for runtime permissions. checkPermission calls the listener at once when
 * every permission is already granted; otherwise it requests the missing ones and calls the
 * listener when the user grants them all. A denial shows the caller's rationale text instead.
 */
public class PermissionActivity extends AppCompatActivity {
    // Each pending request gets its own code, so two requests made in a row keep their own
    // listener and rationale.
    private static final int FIRST_REQUEST_CODE = 0x3F00;
    private static final int LAST_REQUEST_CODE = 0x3FFF;
    private int nextRequestCode = FIRST_REQUEST_CODE;
    private final List<PendingRequest> pendingRequests = new ArrayList<>();

    public interface CheckPermListener {
        // Called once every requested permission is granted.
        void superPermission();
    }

    private static final class PendingRequest {
        final int requestCode;
        final CheckPermListener listener;
        final int rationale;

        PendingRequest(int requestCode, CheckPermListener listener, int rationale) {
            this.requestCode = requestCode;
            this.listener = listener;
            this.rationale = rationale;
        }
    }

    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        List<String> missing = new ArrayList<>();
        for (String perm : mPerms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.superPermission();
            }
            return;
        }
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        pendingRequests.add(new PendingRequest(requestCode, listener, resString));
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PendingRequest request = null;
        for (PendingRequest pending : pendingRequests) {
            if (pending.requestCode == requestCode) {
                request = pending;
                break;
            }
        }
        if (request == null) {
            return;
        }
        pendingRequests.remove(request);
        // An empty result means the request was interrupted, which counts as a denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            if (request.listener != null) {
                request.listener.superPermission();
            }
        } else {
            showRationale(request.rationale);
        }
    }

    /** Shows the caller's rationale for a refused permission. */
    private void showRationale(int resString) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(resString)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
