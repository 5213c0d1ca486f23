/*
 * Hands out one shared SOAP caller bound to an Activity, forwarding calls, timeout and .NET mode
 * to its SoapClient. The static fields keep the last instance and its activity, and getInstance is
 * the only way to obtain one.
 */
package com.quanetia.easytimepro.utils.soap;

import android.app.Activity;

import java.util.Objects;

public final class SoapUtil<T> {
    public static final Companion Companion = new Companion();
    private static Activity context;
    private static SoapUtil<Object> mAbSoapUtil;
    private final SoapClient<T> mClient;

    private SoapUtil(Activity activity) {
        this.mClient = new SoapClient<>(activity);
        context = activity;
    }

    public final void call(String URL, String method, SoapParams params, boolean showProgress, Class<?> clazz, SoapClient.ISoapUtilCallback callback) {
        this.mClient.call(URL, method, params, showProgress, clazz, callback);
    }

    public static SoapUtil<Object> getInstance(Activity mContext) {
        return Companion.getInstance(mContext);
    }

    public final void setTimeout(int value) {
        this.mClient.setTimeout(value);
    }

    public final void setDotNet(boolean isDotNet) {
        this.mClient.setDotNet(isDotNet);
    }

    public static final class Companion {
        private Companion() {
        }

        public final SoapUtil<Object> getInstance(Activity mContext) {
            Objects.requireNonNull(mContext, "mContext");
            // First request creates the instance; the same activity asking again gets it back
            // unchanged.
            if (null == SoapUtil.mAbSoapUtil) {
                SoapUtil.mAbSoapUtil = new SoapUtil<>(mContext);
            } else if (null != SoapUtil.context && !SoapUtil.context.equals(mContext)) {
                SoapUtil.mAbSoapUtil = null;
                SoapUtil.mAbSoapUtil = new SoapUtil<>(mContext);
            }
            return SoapUtil.mAbSoapUtil;
        }
    }
}
