/*
 * Keeps a binding to a remote AIDL service and stores the battery and network reports it sends
 * back in shared preferences. Each start command triggers a bind. On connect, the proxy and the
 * isAidlSave flag are stored on the InstallUtils singleton, a session is set, the callback stub is
 * registered and a death recipient is linked. A disconnect or a binder death leads back into
 * bindAIDLService. Only the death path clears the shared proxy and flag first, so other code
 * should check them before calling the proxy.
 */
package com.brirera.acsqzc.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.brirera.acsqzc.util.CommonUtil;
import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;
import com.brirera.acsqzc.util.InstallUtils;
import com.brirera.acsqzc.util.LogUtil;
import com.brirera.acsqzc.util.MobclickAgentUtil;
import com.brirera.sdte.IButteryStateCallBack;
import com.brirera.sdte.IMyAidlInterface;

/**
 * Started service that binds to the remote "com.brirera.sdte.MyService" AIDL endpoint and publishes
 * the proxy through InstallUtils so other code can call it. It rebinds after both a disconnect and
 * a binder death, so the link is kept up for as long as this service lives.
 */
public class SeedingAIDLService extends Service {

    private Intent intent;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding to this service is not supported and any bind attempt throws; it works only as a
        // started service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.d("SeedingAIDLService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("SeedingAIDLService", "onStartCommand");

        // Every start command issues a new bindService call with the same connection object.
        bindAIDLService();
        // The default result asks the system to recreate the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // The proxy is published on the singleton before any remote call below, so other code
            // can already see it even if those calls fail.
            InstallUtils.getInstance().myAidlInterface = IMyAidlInterface.Stub.asInterface(iBinder);
            // This flag tells other code that the proxy is usable; binderDied sets it back to
            // false.
            InstallUtils.getInstance().isAidlSave = true;
            if (CommonUtil.isShowToast) {
                Toast.makeText(SeedingAIDLService.this, "连接Service 成功", Toast.LENGTH_SHORT).show();
            }

            try {
                // A RemoteException from any of these three calls is only printed. The proxy stays
                // stored even if callback registration or death linking did not happen.
                InstallUtils.getInstance().myAidlInterface.setSessionId("1111", "1111", "1111");
                // The remote side pushes battery and network state through mCallback, whose
                // methods run on binder threads.
                InstallUtils.getInstance().myAidlInterface.registerCallback(mCallback);

                // Once linked, binderDied fires when the remote process dies, which starts the
                // cleanup and rebind path below.
                InstallUtils.getInstance().myAidlInterface.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();

            }
            // The analytics event is recorded on every successful connection, including each
            // reconnect.
            MobclickAgentUtil.getInstance().onEvent("link_service");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.d("SeedingAIDLService", "断开链接");
            if (CommonUtil.isShowToast) {
                Toast.makeText(SeedingAIDLService.this, "连接Service 失败", Toast.LENGTH_SHORT).show();
            }
            // A fresh bind is requested here, but the stored proxy and flag are left untouched;
            // only binderDied clears them.
            bindAIDLService();

        }
    };

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Cleanup and unbinding happen only while a proxy is still stored, so a second death
            // notice does not unlink or unbind twice.
            if (InstallUtils.getInstance().myAidlInterface != null) {
                LogUtil.d("SeedingAIDLService", "binderDied is not null");
                InstallUtils.getInstance().myAidlInterface.asBinder().unlinkToDeath(mDeathRecipient, 0);
                InstallUtils.getInstance().myAidlInterface = null;
                InstallUtils.getInstance().isAidlSave = false;
                unbindService(serviceConnection);
            }
            LogUtil.d("SeedingAIDLService", "mDeathRecipient 开始绑定");

            // A rebind is requested whether or not the proxy was still stored.
            bindAIDLService();

        }
    };

    private void bindAIDLService() {

        LogUtil.d("SeedingAIDLService", "开启绑定");
        // The bundle is empty, so the attached extras carry no data.
        Bundle bundle = new Bundle();

        // Action intent made explicit with this app's package, as bindService needs on Android 5.0
        // and later.
        Intent intent = new Intent("com.brirera.sdte.MyService");
        intent.setPackage(getPackageName());
        intent.putExtras(bundle);
        // BIND_AUTO_CREATE creates the remote service if it is not running. The result arrives
        // later through serviceConnection, not as a return value here.
        bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }


    /**
     * Each callback ignores its argument and writes a fixed value or the given string to shared
     * preferences.
     */
    private IButteryStateCallBack.Stub mCallback = new IButteryStateCallBack.Stub() {

        @Override
        public void setHightButtert(boolean aBoolean) throws RemoteException {

            LogUtil.d("SeedingAIDLService", "IButteryStateCallBack 进来了");
            // This stores true even when aBoolean is false.
            HelpShopSharedPreferencesUtils.getInstance().setBoolean("background_battery_hignt", true);

        }

        @Override
        public void setButtertState(boolean aBoolean) throws RemoteException {
            LogUtil.d("SeedingAIDLService", "setButtertState 进来了");
            HelpShopSharedPreferencesUtils.getInstance().setBoolean("open_battery_white", true);
        }

        @Override
        public void requestFail(String s) throws RemoteException {
            LogUtil.d("SeedingAIDLService", "requestFail 进来了");
            // The failure string from the remote side is stored unchanged.
            HelpShopSharedPreferencesUtils.getInstance().setString("plun_network_state", s);

        }


    };

    private void binderIsAlive() {
        if (InstallUtils.getInstance().myAidlInterface != null) {
            InstallUtils.getInstance().myAidlInterface.asBinder().isBinderAlive();
        }
    }


    private void startSnt() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("SeedingAIDLService", "结束了");
        try {
            // unbindService throws when the connection is not currently registered, which the
            // catch turns into a log line.
            unbindService(serviceConnection);
        } catch (Exception e) {
            LogUtil.d("SeedingAIDLService", "onDestroy Exception e = " + e.getMessage());
        }
    }
}
