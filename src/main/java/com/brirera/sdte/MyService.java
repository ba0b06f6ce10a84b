/*
 * Bound service whose AIDL binder stores the session, user and device ids it is given and holds
 * one registered callback. It reports the battery-optimisation exemption when the callback
 * registers.
 */
package com.brirera.sdte;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

/**
 * The app's bound service for the action "com.brirera.sdte.MyService": keeps the session ids and
 * the callback, and reports to the callback what it can check.
 */
public class MyService extends Service {

    /**
     * Only written by the binder; nothing shown here reads these ids.
     */
    private String sessionId;
    private String userId;
    private String deviceId;
    /**
     * A new registration replaces the earlier callback.
     */
    private IButteryStateCallBack callBack;

    private final IMyAidlInterface.Stub binder = new IMyAidlInterface.Stub() {
        @Override
        public void setSessionId(String sessionId, String userId, String deviceId) {
            MyService.this.sessionId = sessionId;
            MyService.this.userId = userId;
            MyService.this.deviceId = deviceId;
        }

        @Override
        public void registerCallback(IButteryStateCallBack callBack) throws RemoteException {
            MyService.this.callBack = callBack;
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // Only a positive result is sent, once, at registration. If the app is not exempt, the
            // callback hears nothing.
            if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                callBack.setButtertState(true);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
