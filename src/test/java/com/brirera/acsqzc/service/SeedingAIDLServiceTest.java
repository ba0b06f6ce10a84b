/*
 * These Robolectric tests check that starting SeedingAIDLService binds to the app's MyService and
 * records the link in the InstallUtils singleton. Setup registers MyService's real binder as the
 * answer to a bind for its action, so the service under test gets a live interface. Each test
 * idles the main looper so the connection callbacks run before the asserts. The first test also
 * checks for a stored battery flag and a "link_service" analytics log. The second test captures
 * the single bound connection, clears the singleton and fires a disconnect to prove that the
 * service binds again.
 */
package com.brirera.acsqzc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;

import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;
import com.brirera.acsqzc.util.InstallUtils;
import com.brirera.sdte.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** SeedingAIDLService links to the app's MyService. */
@RunWith(RobolectricTestRunner.class)
public class SeedingAIDLServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final HelpShopSharedPreferencesUtils prefs = HelpShopSharedPreferencesUtils.getInstance();

    @Before
    public void hostBindsMyService() {
        // the host's part: bindService for MyService's action hands over MyService's binder
        MyService myService = Robolectric.buildService(MyService.class).create().get();
        Intent intent = new Intent("com.brirera.sdte.MyService").setPackage(app.getPackageName());
        // The shadow hands this binder only to a bindService call whose intent matches this one,
        // so the action and the package both have to agree with what the service sends.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MyService.class), myService.onBind(intent));
        // This marks the app as exempt from battery optimisation, so MyService has an exemption to
        // report; the first test expects it stored as "open_battery_white" = true.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // InstallUtils is a singleton that lives on across tests, so both fields are reset here;
        // otherwise a value left by an earlier run could make the asserts pass.
        InstallUtils.getInstance().myAidlInterface = null;
        InstallUtils.getInstance().isAidlSave = false;
    }

    @Test
    public void startLinksToMyServiceAndStoresItsReports() throws RemoteException {
        Robolectric.buildService(SeedingAIDLService.class).create().startCommand(0, 1);
        // The bind result reaches the ServiceConnection through the main looper, so nothing is set
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InstallUtils.getInstance().isAidlSave);
        assertNotNull(InstallUtils.getInstance().myAidlInterface);
        // MyService reported the battery exemption through the registered callback
        assertTrue(prefs.getBoolean("open_battery_white"));
        // The analytics agent logs each event under the "MobclickAgent" tag, so the "link_service"
        // event is found by scanning that tag's log.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.contains("link_service")));
    }

    @Test
    public void disconnectRebinds() {
        Robolectric.buildService(SeedingAIDLService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one connection is expected, so get(0) below is certainly the one the service
        // registered.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Clearing the fields means the asserts after the disconnect can pass only if the service
        // binds again on its own.
        InstallUtils.getInstance().myAidlInterface = null;
        InstallUtils.getInstance().isAidlSave = false;

        connection.onServiceDisconnected(new ComponentName(app, MyService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InstallUtils.getInstance().isAidlSave);
        assertNotNull(InstallUtils.getInstance().myAidlInterface);
    }
}
