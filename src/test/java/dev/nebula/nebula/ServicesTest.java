/*
 * Robolectric tests of the background sync and call foreground services and of the boot receiver,
 * driven through the method channel by DartSide. A channel call only asks Android to start a
 * service, so startRequested then takes that recorded request and runs the service, and the
 * replies and notifications can be checked afterwards. Static state in EngineCache,
 * NebulaSyncService and NebulaCallService outlives a single test, which is why resetStatics clears
 * it before each one.
 */
package dev.nebula.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import engine.AppEngine;
import engine.EngineCache;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the services started and stopped through the application, which the tests read back.
     */
    private final ShadowApplication android = shadowOf(app);

    @Before
    public void resetStatics() {
        // Without this reset, these statics would carry cached engines, the running flag and open
        // calls from one test into the next.
        EngineCache.getInstance().engines.clear();
        NebulaSyncService.running = false;
        NebulaCallService.activeCalls.clear();
    }

    /** Runs the service that the app asked Android to start, as Android would. */
    private <T extends Service> T startRequested(Class<T> type) {
        // Each recorded request is taken only once, and the assertion fails if the next request is
        // for another service class.
        Intent started = android.getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Start id 1 with no flags, as for a first start; idling afterwards lets posted replies
        // reach their reply cells.
        ServiceController<T> service = Robolectric.buildService(type, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    private static String title(Notification notification) {
        // The notification title as the builder stored it in the extras.
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void backgroundSyncRunsInTheForegroundWithOneCachedEngine() {
        DartSide dart = new DartSide();

        // The title is stored in shared preferences under titel before the service ever runs.
        assertEquals(true, dart.call("startBackgroundSync", "title", "Nebula Sync", "text", "laeuft"));
        assertEquals("Nebula Sync", app.getSharedPreferences("nebula_dienst", Context.MODE_PRIVATE).getString("titel", null));
        NebulaSyncService service = startRequested(NebulaSyncService.class);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Nebula Sync", title(shown));
        assertEquals("laeuft", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(512, service.getForegroundServiceType());
        // Starting the service put one engine into the cache under nebula, running the Dart entry
        // point main.
        AppEngine engine = EngineCache.getInstance().engines.get("nebula");
        assertEquals("main", engine.executor.entrypoints.get(0).function);
        assertEquals(true, dart.call("isBackgroundSyncRunning"));

        // A second start with a new title reuses the cached engine and does not run its entry
        // point again.
        dart.call("startBackgroundSync", "title", "Noch einmal");
        startRequested(NebulaSyncService.class);
        assertSame(engine, EngineCache.getInstance().engines.get("nebula"));
        assertEquals(1, engine.executor.entrypoints.size());

        // Stopping answers true, records a stop request for the sync service and clears the
        // running state.
        assertEquals(true, dart.call("stopBackgroundSync"));
        assertEquals(NebulaSyncService.class.getName(), android.getNextStoppedService().getComponent().getClassName());
        assertEquals(false, dart.call("isBackgroundSyncRunning"));
    }

    @Test
    public void servicesRestartedWithoutIntentUseDefaultTitleAndTextAndSyncCountsAsRunning() {
        // Calling onStartCommand directly with a null intent mimics Android restarting a service
        // that kept no intent.
        NebulaSyncService sync = Robolectric.buildService(NebulaSyncService.class).create().get();
        sync.onStartCommand(null, 0, 1);
        NebulaCallService call = Robolectric.buildService(NebulaCallService.class).create().get();
        call.onStartCommand(null, 0, 1);

        for (Service service : new Service[] {sync, call}) {
            Notification shown = shadowOf(service).getLastForegroundNotification();
            assertEquals("Nebula", title(shown));
            // Both services fall back to the same default title and an empty text.
            assertEquals("", shown.extras.getString(Notification.EXTRA_TEXT));
        }
        // Starting the sync service marks it as running, so a freshly launched activity reports
        // it.
        assertEquals(true, new DartSide().call("isBackgroundSyncRunning"));
    }

    @Test
    public void bootRestartsTheSyncWithTheStoredTitleWhenSwitchedOn() {
        // This switch turns the sync on; flutter. is the prefix that Flutter's shared_preferences
        // plugin puts before its keys in this file.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.nebula.notifications.backgroundSync", true).commit();
        app.getSharedPreferences("nebula_dienst", Context.MODE_PRIVATE).edit()
                .putString("titel", "Gespeichert").putString("text", "nach Neustart").commit();

        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // The broadcast reaches the app's receiver through Android, so the main looper must be
            // idled before the start request exists.
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = android.getNextStartedService();
            // The stored title and text travel to the service as intent extras.
            assertEquals("Gespeichert", started.getStringExtra("titel"));
            assertEquals("nach Neustart", started.getStringExtra("text"));
        }
        // Any other action, and an intent without an action, starts nothing.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        new BootReceiver().onReceive(app, new Intent());
        assertNull(android.getNextStartedService());
    }

    @Test
    public void bootStartsNothingWhileSwitchedOff() {
        // Nothing starts while the switch is missing, nor after it is explicitly set to false.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.nebula.notifications.backgroundSync", false).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(android.getNextStartedService());
    }

    @Test
    public void callServiceAnswersOnceInTheForeground() {
        DartSide dart = new DartSide();
        android.grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA");

        Object[] reply = dart.send("startCallService", "title", "Anruf", "text", "mit Bob", "camera", true, "screen", true);
        // startCallService does not answer when the request is made, and the answer waits until
        // the service has actually started.
        assertSame(DartSide.NO_REPLY, reply[0]);
        NebulaCallService service = startRequested(NebulaCallService.class);
        assertEquals(true, reply[0]);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Anruf", title(shown));
        // The notification is categorized as a call and is ongoing, so it cannot be swiped away.
        assertEquals("call", shown.category);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The type depends on the granted permissions: it is 224 with both granted here, and 0 in
        // the next test where none are granted.
        assertEquals(224, service.getForegroundServiceType());

        assertEquals(true, dart.call("stopCallService"));
        assertEquals(NebulaCallService.class.getName(), android.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void callServiceTypeFollowsPermissionsAndAFailedStartAnswersFalse() {
        DartSide dart = new DartSide();

        // Without granted permissions the service starts with type 0, even though the call asked
        // for the camera.
        dart.send("startCallService", "camera", true);
        assertEquals(0, startRequested(NebulaCallService.class).getForegroundServiceType());

        Object[] reply = dart.send("startCallService");
        // This request is run by hand so the shadow can be told to throw from startForeground
        // before startCommand runs.
        ServiceController<NebulaCallService> failing = Robolectric.buildService(NebulaCallService.class, android.getNextStartedService()).create();
        shadowOf(failing.get()).setThrowInStartForeground(new IllegalStateException("not allowed now"));
        failing.startCommand(0, 1);
        // The failed foreground start answers false, and the service stops itself.
        assertEquals(false, reply[0]);
        assertTrue(shadowOf(failing.get()).isStoppedBySelf());
    }

    /** An app that Android does not let start a foreground service at this moment. */
    public static class RefusingApplication extends Application {
        @Override
        public ComponentName startForegroundService(Intent service) {
            throw new IllegalStateException("not allowed now");
        }
    }

    @Test
    @Config(application = RefusingApplication.class)
    public void callServiceThatCannotStartAnswersFalse() {
        // The refusal comes back synchronously as a false answer, and no call is recorded as
        // active.
        Object[] reply = new DartSide().send("startCallService", "title", "Anruf");
        assertEquals(false, reply[0]);
        assertTrue(NebulaCallService.activeCalls.isEmpty());
    }
}
