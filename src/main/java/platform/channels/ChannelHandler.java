/*
 * Serves as one callback object for many unrelated interfaces. The constructor fixes `kind` and
 * `target`. `createInstance`, `dispatch` and `accept` switch on `kind` to pick a behaviour. The
 * other methods cast `target` straight to the type they need, so an instance must only be called
 * through the interface that matches what it wraps. `onMethodCall` routes platform channel calls
 * from the UI side to activity, permission, settings and service actions, and answers each through
 * the supplied result.
 */
package platform.channels;

import media.Marker;
import media.MediaListener;
import media.MediaState;
import media.MediaStatus;

import player.PlayerHolder;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import dev.nebula.nebula.BackgroundSync;
import dev.nebula.nebula.MainActivity;
import dev.nebula.nebula.NebulaCallService;
import dev.nebula.nebula.NebulaSyncService;

import codec.CodecScorer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback object; {@code kind} selects which wrapped callback an instance acts as.
 */
public final class ChannelHandler implements messaging.MessageReply, instances.InstanceFactory, functions.Mapper, util.Provider, functions.Sink, util.ListenerEvent, CodecScorer, messaging.CallHandler, seeking.TimeMapper {
    /**
     * Selects the behaviour in the methods that switch on it; values not matched by a case fall
     * through to each switch's default branch.
     */
    public final int kind;
    /**
     * Wrapped object, cast by every method to the type that method expects; a mismatched type
     * fails with ClassCastException at call time.
     */
    public final Object target;

    /**
     * Always kind 16, so `dispatch` only touches the entry; the other arguments are not stored.
     */
    public ChannelHandler(stats.Dispatcher dispatcher, Object target, long time) {
        this.kind = 16;
        this.target = target;
    }

    public ChannelHandler(stats.Dispatcher dispatcher, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always kind 17, which reaches the default branch of `dispatch` and copies the load result's
     * value into the entry.
     */
    public ChannelHandler(stats.Dispatcher dispatcher, source.LoadInfo loadInfo, source.LoadResult target, IOException error, boolean canceled) {
        this.kind = 17;
        this.target = target;
    }

    public ChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object get() {
        return (player.PlayerSnapshot) this.target;
    }

    @Override
    public final long timeToSample(long timeUs) {
        // Converts microseconds to a sample index and clamps it into 0..totalSamples-1. For
        // example, 2,000,000 µs at 44,100 Hz gives 88,200, capped to the last sample if the stream
        // is shorter.
        seeking.StreamInfo info = (seeking.StreamInfo) this.target;
        return util.Numbers.clamp(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L);
    }

    @Override
    public final int score(Object obj) {
        media.TrackFormat format = (media.TrackFormat) this.target;
        codec.CodecInfo codecInfo = (codec.CodecInfo) obj;
        String mimeType = codecInfo.mimeType;
        // A codec qualifies when its MIME type equals the format's own type or its alternate type.
        // A mismatch scores 0 before support is checked.
        if (!mimeType.equals(format.mimeType) && !mimeType.equals(codec.CodecLookup.alternateMimeType(format))) {
            return 0;
        }
        // Scores 1 only when the MIME type matched and the codec reports support, so the result is
        // a 0/1 ranking.
        if (codecInfo.supports(format, false)) {
            return 1;
        }
        return 0;
    }

    @Override
    public final Object apply(Object obj) {
        render.Selector selector = (render.Selector) this.target;
        render.Selection selection = (render.Selection) obj;
        // Throws NullPointerException when the selector is null; otherwise the selection is
        // returned unchanged.
        selector.getClass();
        return selection;
    }

    @Override
    public final Object createInstance() {
        switch (this.kind) {
            // Kind 1 wraps a no-argument constructor; passing null as the varargs array calls it
            // with no arguments.
            case 1:
                Constructor<Object> constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance(null);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + reflection.ReflectionSupport.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // Reports the exception thrown inside the constructor itself rather than the
                    // reflective wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + reflection.ReflectionSupport.describe(constructor) + "' with no args", e.getCause());
                }
            default:
                // Every other kind wraps a raw class and creates it through the shared allocator;
                // any failure becomes a RuntimeException naming the type.
                Class<?> rawType = (Class) this.target;
                try {
                    return instances.Allocation.INSTANCE.allocate(rawType);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    @Override
    public final void onMethodCall(messaging.MethodInvocation call, messaging.MethodResult result) {
        MainActivity mainActivity = (MainActivity) this.target;
        String methodName = call.method;
        if (methodName != null) {
            // Cases are the String hash codes of the supported method names. A matching hash is
            // still confirmed with `equals`, and a collision breaks out to `notImplemented`.
            int hashCode = methodName.hashCode();
            // Shared default of false for the optional flags read in several branches below.
            boolean booleanValue = false;
            // Fallback title used when a service-start call omits "title".
            String opt = "Nebula";
            switch (hashCode) {
                case -2054657652:
                    if (methodName.equals("isBackgroundSyncRunning")) {
                        result.success(Boolean.valueOf(NebulaSyncService.running));
                        return;
                    }
                    break;
                case -1618384316:
                    if (methodName.equals("installUpdate")) {
                        // The caller gets {status, message} once the install flow ends.
                        update.UpdateInstaller.install(mainActivity.getApplicationContext(), new java.io.File((String) call.argument("path")), (String) call.argument("sha256"), (ChannelResult) result);
                        return;
                    }
                    break;
                case -1260416944:
                    if (methodName.equals("dismissKeyguard")) {
                        mainActivity.getClass();
                        // Below API 27 nothing is dismissed, yet the call is still answered true.
                        if (Build.VERSION.SDK_INT >= 27) {
                            actions.ActivityTask dismissAction = new actions.ActivityTask(1, mainActivity);
                            KeyguardManager keyguardManager = (KeyguardManager) mainActivity.getSystemService(KeyguardManager.class);
                            // When the device is not locked, the action runs at once instead of
                            // waiting for a dismiss callback.
                            if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                                keyguardManager.requestDismissKeyguard(mainActivity, new keyguard.DismissCallback(dismissAction));
                            } else {
                                dismissAction.run();
                            }
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case -1214218153:
                    if (methodName.equals("canAskAgain")) {
                        String permission = (String) call.argument("permission");
                        // A missing permission argument is checked as the empty string rather than
                        // rejected.
                        result.success(Boolean.valueOf(mainActivity.shouldShowRequestPermissionRationale(permission != null ? permission : "")));
                        return;
                    }
                    break;
                case -1129182260:
                    if (methodName.equals("takeShared")) {
                        LinkedHashMap shared = mainActivity.sharedData;
                        // The map is returned once and then cleared, so a second call before new
                        // data arrives answers null.
                        result.success(shared);
                        mainActivity.sharedData = null;
                        return;
                    }
                    break;
                case -299483599:
                    if (methodName.equals("isGranted")) {
                        String permission = (String) call.argument("permission");
                        // A missing permission counts as not granted.
                        if (permission != null && mainActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                            booleanValue = true;
                        }
                        result.success(Boolean.valueOf(booleanValue));
                        return;
                    }
                    break;
                case 303777163:
                    if (methodName.equals("stopBackgroundSync")) {
                        Context applicationContext = mainActivity.getApplicationContext();
                        applicationContext.stopService(new Intent(applicationContext, NebulaSyncService.class));
                        // Cleared immediately so `isBackgroundSyncRunning` reports false without
                        // waiting for the service to stop.
                        NebulaSyncService.running = false;
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case 347240634:
                    if (methodName.equals("openAppSettings")) {
                        mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", mainActivity.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case 350015669:
                    if (methodName.equals("startCallService")) {
                        Context applicationContext = mainActivity.getApplicationContext();
                        String title = (String) call.argument("title");
                        if (title != null) {
                            opt = title;
                        }
                        String text = (String) call.argument("text");
                        if (text == null) {
                            text = "";
                        }
                        Boolean camera = (Boolean) call.argument("camera");
                        // Missing camera or screen flags default to false.
                        boolean withCamera = camera != null ? camera.booleanValue() : false;
                        Boolean screen = (Boolean) call.argument("screen");
                        if (screen != null) {
                            booleanValue = screen.booleanValue();
                        }
                        // The result is not answered here; the callback registered in
                        // `activeCalls` holds it so it can be answered later. It is added before
                        // the service starts so it is already in place when the service runs.
                        callbacks.ResultCallback callback = new callbacks.ResultCallback((ChannelResult) result, 1);
                        NebulaCallService.activeCalls.add(callback);
                        // Title, text and both flags travel as intent extras under these keys.
                        Intent intent = new Intent(applicationContext, (Class<?>) NebulaCallService.class).putExtra("titel", opt).putExtra("text", text).putExtra("kamera", withCamera).putExtra("bildschirm", booleanValue);
                        try {
                            if (Build.VERSION.SDK_INT >= 26) {
                                // From API 26 the service is started as a foreground service;
                                // older versions use a plain start.
                                compat.Api26Calls.startForegroundService(applicationContext, intent);
                                return;
                            } else {
                                applicationContext.startService(intent);
                                return;
                            }
                        } catch (Exception e) {
                            // A failed start marks the call service as not running.
                            calls.CallState.setServiceRunning(false);
                            return;
                        }
                    }
                    break;
                case 353475194:
                    if (methodName.equals("requestIgnoreBatteryOptimizations")) {
                        mainActivity.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(Uri.parse("package:" + mainActivity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case 457367448:
                    if (methodName.equals("openNotificationSettings")) {
                        // API 26 and later open the app's notification settings; older versions
                        // fall back to the app details screen.
                        Intent applicationInfoIntent = Build.VERSION.SDK_INT >= 26 ? new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()) : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                        mainActivity.startActivity(applicationInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case 1067518229:
                    if (methodName.equals("stopCallService")) {
                        Context applicationContext = mainActivity.getApplicationContext();
                        applicationContext.stopService(new Intent(applicationContext, (Class<?>) NebulaCallService.class));
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case 1237244395:
                    if (methodName.equals("startBackgroundSync")) {
                        Context applicationContext = mainActivity.getApplicationContext();
                        String title = (String) call.argument("title");
                        if (title == null) {
                            title = opt;
                        }
                        String text = (String) call.argument("text");
                        if (text == null) {
                            text = "";
                        }
                        BackgroundSync.start(applicationContext, title, text);
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case 1268772296:
                    if (methodName.equals("showOverLockScreen")) {
                        Boolean on = (Boolean) call.argument("on");
                        if (on != null) {
                            // A missing "on" argument counts as false and turns both lock-screen
                            // flags off.
                            booleanValue = on.booleanValue();
                        }
                        if (Build.VERSION.SDK_INT >= 27) {
                            mainActivity.setShowWhenLocked(booleanValue);
                            mainActivity.setTurnScreenOn(booleanValue);
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case 2079768210:
                    if (methodName.equals("isIgnoringBatteryOptimizations")) {
                        result.success(Boolean.valueOf(mainActivity.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(mainActivity.getPackageName())));
                        return;
                    }
                    break;
            }
        }
        // Reached for a null method name, an unknown name, or a hash match whose name differs.
        result.notImplemented();
    }

    @Override
    public final void dispatch(Object obj) {
        switch (this.kind) {
            // Kinds 8 to 13 forward the wrapped value to a media listener through the matching
            // change method.
            case 8:
                MediaState state = (MediaState) this.target;
                ((MediaListener) obj).onStateChanged(state);
                return;
            case 9:
                media.MediaInfo message = (media.MediaInfo) this.target;
                ((MediaListener) obj).onInfoChanged(message);
                return;
            case 10:
                output.OutputData param = (output.OutputData) this.target;
                ((MediaListener) obj).onOutputChanged(param);
                return;
            case 11:
                PlayerHolder holder = (PlayerHolder) this.target;
                ((MediaListener) obj).onStateChanged(holder.player.mediaState);
                return;
            case 12:
                MediaStatus value = (MediaStatus) this.target;
                ((MediaListener) obj).onStatusChanged(value);
                return;
            case 13:
                List newData = (List) this.target;
                ((MediaListener) obj).onListChanged(newData);
                return;
            case 14:
                player.Delta delta = (player.Delta) this.target;
                stats.Entry entry = (stats.Entry) obj;
                // Kind 14 shifts the entry by the delta in place; it accumulates across repeated
                // dispatches.
                entry.x += delta.dx;
                entry.y += delta.dy;
                return;
            case 15:
                Marker marker = (Marker) this.target;
                ((stats.Entry) obj).marker = marker;
                return;
            case 16:
                ((stats.Entry) obj).getClass();
                return;
            default:
                // Kind 17, from the load constructor, and any other unmatched kind land here and
                // store the load value on the entry.
                source.LoadResult loadResult = (source.LoadResult) this.target;
                stats.Entry loadEntry = (stats.Entry) obj;
                loadEntry.getClass();
                loadEntry.load = loadResult.value;
                return;
        }
    }

    @Override
    public final void handleKeyEventReply(Object obj) {
        // The target is another handler whose own target receives the response.
        ChannelHandler outer = (ChannelHandler) this.target;
        boolean handled = false;
        // A null reply or a reply without a readable "handled" boolean is treated as not handled;
        // the response handler is called in every case.
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((media.KeyResponseHandler) outer.target).onResponse(handled);
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 4:
                timeline.EventLog context = (timeline.EventLog) this.target;
                timeline.RawEvent eventTime = (timeline.RawEvent) obj;
                // Kind 4 merges the raw event's name and details into one timed event.
                timeline.TimedEvent event = new timeline.TimedEvent(eventTime.time, EventDetails.combine(eventTime.name, eventTime.details));
                // Every event is stored, even if it is too early to be emitted.
                context.events.add(event);
                long minTime = context.minTime;
                // An unset minimum time lets every event through.
                if (minTime == -9223372036854775807L || eventTime.time >= minTime) {
                    // For example, with minTime 100 an event at time 50 is stored but not emitted,
                    // while one at 150 is both stored and emitted.
                    context.emit(event);
                }
                return;
            default:
                ((recording.EventRecorder) this.target).record((timeline.RawEvent) obj);
                return;
        }
    }
}
