package com.quanetia.easytimepro.utils.soap;

import android.app.Activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shares one instance per Activity. Timeout and dot-net settings live on the shared client, so
 * they affect every caller holding it.
 */
public final class SoapUtil<T> {
    public static final Companion Companion = new Companion(null);
    private static Activity context;
    private static SoapUtil<Object> mAbSoapUtil;
    private final SoapClient<T> mClient;

    private SoapUtil(Activity activity) {
        this.mClient = new SoapClient<>(activity);
        context = activity;
    }

    public /* synthetic */ SoapUtil(Activity activity, DefaultConstructorMarker marker) {
        this(activity);
    }

    public final void call(String URL, String method, SoapParams params, boolean isDotNet, Class<?> clazz, SoapClient.ISoapUtilCallback ibleCallback) {
        SoapClient<T> soapClient = this.mClient;
        // URL, method and callback must be non-null; params and clazz are passed on unchecked.
        Intrinsics.checkNotNull(URL);
        Intrinsics.checkNotNull(method);
        Intrinsics.checkNotNull(ibleCallback);
        soapClient.call(URL, method, params, isDotNet, clazz, ibleCallback);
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

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final SoapUtil<Object> getInstance(Activity mContext) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            if (null == SoapUtil.mAbSoapUtil) {
                SoapUtil.mAbSoapUtil = new SoapUtil<>(mContext, null);
            } else if (null != SoapUtil.context && !Intrinsics.areEqual(SoapUtil.context, mContext)) {
                SoapUtil.mAbSoapUtil = null;
                SoapUtil.mAbSoapUtil = new SoapUtil<>(mContext, null);
            }
            SoapUtil soapUtil = SoapUtil.mAbSoapUtil;
            Intrinsics.checkNotNull(soapUtil);
            return soapUtil;
        }
    }
}
