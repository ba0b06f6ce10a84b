/*
 * Singleton holding the Taobao app's package name.
 */
package com.brirera.acsqzc.util;

public class AppPageNameUtil {

    private static final AppPageNameUtil INSTANCE = new AppPageNameUtil();

    public final String taobaoPackage = "com.taobao.taobao";

    public static AppPageNameUtil getInstance() {
        return INSTANCE;
    }
}
