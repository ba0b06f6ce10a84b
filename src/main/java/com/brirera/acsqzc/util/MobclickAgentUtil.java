/*
 * Singleton that sends a named event to Umeng analytics using the application context from the
 * preferences singleton, so that singleton must be initialised first.
 */
package com.brirera.acsqzc.util;

import com.umeng.analytics.MobclickAgent;

public class MobclickAgentUtil {

    private static final MobclickAgentUtil INSTANCE = new MobclickAgentUtil();

    public static MobclickAgentUtil getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(HelpShopSharedPreferencesUtils.getInstance().getContext(), eventId);
    }
}
