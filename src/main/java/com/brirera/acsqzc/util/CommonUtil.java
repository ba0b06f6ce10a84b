package com.brirera.acsqzc.util;

/**
 * The flag is not final, so any code may switch it at run time.
 */
public class CommonUtil {

    /**
     * Debug toasts; off in the app.
     */
    public static boolean isShowToast = false;
}
