/*
 * Groups fixed service endpoint parts and string result codes as constants; the class itself keeps
 * no state.
 */
package com.quanetia.easytimepro.utils;

public final class IPUtils {

    public static final IPUtils INSTANCE = new IPUtils();

    public static final String serviceNameSpace = "http://tempuri.org/";

    public static final String BaseIp = "http://203.0.113.10:8067";
    public static final String BaseDataIp = "/webservice/rpc/";
    /**
     * Result codes are strings, so compare them with equals.
     */
    public static final String Code_Success = "1";
    public static final String Code_LoginByOther = "-1";
    public static final String Code_ShowMsg = "-10001";

    private IPUtils() {
    }
}
