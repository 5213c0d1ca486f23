/*
 * Application that, on startup, stores its application context in a static field read through
 * Companion.getContext, sets the shared flags in Const and LogUtil, and installs an empty
 * StrictMode VM policy on Android N and later. It then registers default refresh header and footer
 * classes and starts an asynchronous Firebase instance ID request whose token is saved to
 * preferences. getContext returns null until onCreate has run.
 */
package com.quanetia.easytimepro.base;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanetia.easytimepro.utils.Const;
import com.quanetia.easytimepro.utils.LogUtil;
import com.quanetia.easytimepro.utils.PreferencesUtils;
import com.quanetia.easytimepro.view.RefreshHeader;

import com.lcodecore.tkrefreshlayout.footer.BottomProgressView;

public final class EasyTimeProApplication extends MultiDexApplication {

   public static final EasyTimeProApplication.Companion Companion = new EasyTimeProApplication.Companion();
   /**
    * Assigned the application context in onCreate and read through Companion.getContext; null
    * before that.
    */
   private static Context context;
   private final String TAG = EasyTimeProApplication.class.getName();

   private final void initFirebase() {
      // The listener fires later, when the request completes, so the token is not yet stored when
      // onCreate returns.
      FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
         @Override
         public final void onComplete(Task<InstanceIdResult> task) {
            if(!task.isSuccessful()) {
               Log.w(EasyTimeProApplication.this.TAG, "getInstanceId failed", task.getException());
            } else {
               String token = task.getResult().getToken();
               Log.d(EasyTimeProApplication.this.TAG, " initFirebase " + token);
               // A null or empty token leaves any GCM_ID value saved earlier unchanged.
               if(!TextUtils.isEmpty(token)) {
                  PreferencesUtils.putString("GCM_ID", token);
               }
            }
         }
      });
   }

   private final void initRefreshLayout() {
      // Registered by class name; refresh layouts created after this call pick up these defaults.
      TwinklingRefreshLayout.setDefaultHeader(RefreshHeader.class.getName());
      TwinklingRefreshLayout.setDefaultFooter(BottomProgressView.class.getName());
   }

   @Override
   protected void attachBaseContext(Context base) {
      MultiDex.install(this);
      super.attachBaseContext(base);
   }

   @Override
   public void onCreate() {
      super.onCreate();
      context = this.getApplicationContext();
      Const.ISDebug = false;
      LogUtil.LEVEL = LogUtil.DEBUG;
      LogUtil.d("really");
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         // An empty builder yields a VM policy with no checks enabled, and this replaces the
         // policy the process had.
         StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder()).build());
      }

      this.initRefreshLayout();
      this.initFirebase();
   }

   public static final class Companion {

      private Companion() {
      }

      private final void setContext(Context context) {
         EasyTimeProApplication.context = context;
      }

      public final Context getContext() {
         return EasyTimeProApplication.context;
      }
   }
}
