/*
 * Runs one of several unrelated jobs, picked by the integer kind, and casts the three untyped
 * constructor arguments to whatever that job needs. Kinds 0 to 6 set up an audio router, stop
 * recording, refresh a route tracker, dispatch a slot's route, or forward to video renderer
 * helpers. Any other kind streams an APK file into a PackageInstaller session while hashing it.
 * The recording and install jobs report success or failure by posting to a Handler rather than
 * returning anything.
 */
package app.tasks

import collect.Lists
import collect.RouteSource
import controller.RouteController
import controller.RouteStore
import tracking.RouteTracker
import tracking.SessionPolicy
import slots.SlotRecord
import transform.HexByteTransform
import audio.AudioStateListener
import audio.LegacyAudioRouter
import audio.ModernAudioRouter
import compat.Api26Calls
import dispatch.Route
import dispatch.RouteDispatcher
import dispatch.RouteListener
import monitor.AudioStateMonitor
import format.HexFormat
import platform.channels.ChannelResult
import install.InstallResultRunnable
import state.AudioState
import update.UpdateInstaller

import android.content.Context
import android.content.pm.PackageInstaller
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import java.io.File
import java.io.FileInputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch

import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import org.webrtc.audio.JavaAudioDeviceModule

class TaskRunnable(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        // The casts are unchecked, so pairing a kind with arguments of the wrong types throws
        // ClassCastException on whatever thread runs this.
        when (kind) {
            0 -> {
                val holder = firstArg as AudioSetupHolder
                val req = secondArg as SetupRequest
                val routes = (thirdArg as TrackListHolder).tracks
                var router = holder.audioRouter
                // The router is built once per holder and cached in holder.audioRouter, so later
                // runs reuse it.
                if (router == null) {
                    val ctx = holder.context
                    val cb = AudioCallback(0)
                    // On API 31 and up, the router shares one AudioState, which starts false, with
                    // a listener and a monitor whose Handler is on the main looper. Older versions
                    // get the legacy router instead.
                    router = if (Build.VERSION.SDK_INT >= 31) {
                    val state = AudioState(false)
                    val audioManager = ctx.getSystemService("audio") as AudioManager
                    val listener = AudioStateListener(ctx, state, audioManager, cb)
                        ModernAudioRouter(
                            ctx, cb, AudioStateMonitor(audioManager, Handler(Looper.getMainLooper()), state),
                            state, routes, listener, 0
                        )
                    } else {
                        LegacyAudioRouter(
                            ctx, false, cb, routes
                        )
                    }
                    AudioSetupHolder.bind(router, req)
                    router.setCallback(AudioEventCallback(0))
                    holder.audioRouter = router
                }
                // The started flag makes start and load happen once per holder, so a later run
                // with different tracks does not load them.
                if (!holder.started) {
                    router.start()
                    router.load(routes)
                    holder.started = true
                }
            }
            1 -> {
                val deviceModule = firstArg as JavaAudioDeviceModule
                val handler = (secondArg as RecordingHolder).handler
                val result = thirdArg as ChannelResult
                // Any Throwable is caught and posted as an ErrorReply with code 2, so the result
                // is always answered through the handler.
                try {
                    deviceModule.requestStopRecording()
                    handler.post(SuccessReply(result, 0))
                } catch (e: Throwable) {
                    handler.post(ErrorReply(2, result, e))
                }
            }
            2 -> {
                val routeController = firstArg as RouteController
                val opt = secondArg as RouteSource
                val config = thirdArg as Route?
                val state = routeController.state
                val discovered = opt.build()
                val t = state.tracker
                val ctx = state.context!!
                // The items are replaced with a copy. Start and target change only when something
                // was discovered; otherwise they keep their old values. When the list is
                // non-empty, a null config throws here.
                t.items = Lists.copyOf(discovered)
                if (discovered.isNotEmpty()) {
                    t.start = discovered[0]
                    t.target = config!!
                }
                // The current route is looked up only when none is cached yet.
                if (t.route == null) {
                    t.route = RouteTracker.findCurrent(ctx, t.items, t.start, t.config)
                }
                // The context must also implement RouteStore, or this cast fails.
                t.bind((ctx as RouteStore).currentState())
            }
            3 -> {
                val slotExtractor = firstArg as SlotRecord
                val d = secondArg as RouteDispatcher
                val routeListener = thirdArg as RouteListener?
                val n = slotExtractor.index
                val route = slotExtractor.route
                // The listener may be null and is passed on as is.
                d.dispatch(n, route, routeListener)
            }
            4 -> {
                // Kinds 4 to 6 hand their nullable arguments straight to static helpers, in
                // constructor order.
                val renderer = firstArg as EglRenderer?
                val latch = secondArg as CountDownLatch?
                val release = thirdArg as EglRenderer.FrameListener?
                EglRenderer.dropFrameListener(renderer, latch, release)
            }
            5 -> {
                val renderer = firstArg as EglRenderer?
                val latch = secondArg as CountDownLatch?
                val listener = thirdArg as EglRenderer.RenderListener?
                EglRenderer.setRenderListener(renderer, latch, listener)
            }
            6 -> {
                val renderer = firstArg as VideoFileRenderer?
                val buffer = secondArg as VideoFrame.I420Buffer?
                val frame = thirdArg as VideoFrame?
                VideoFileRenderer.writeFrame(renderer, buffer, frame)
            }
            else -> {
                // Streams the APK into an install session while hashing it, then hands the digest on.
                val ctx = firstArg as Context
                val file = secondArg as File
                val fileHash = thirdArg as String
                val mainHandler = UpdateInstaller.handler
                val installer = ctx.packageManager.packageInstaller
                // The value -1 means no session exists yet, so the outer catch abandons only a
                // session that was really created.
                var sessionId = -1
                try {
                    val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                    params.setAppPackageName(ctx.packageName)
                    params.setSize(file.length())
                    if (Build.VERSION.SDK_INT >= 26) {
                        Api26Calls.setUserInstallReason(params)
                    }
                    if (Build.VERSION.SDK_INT >= 31) {
                        SessionPolicy.apply(params)
                    }
                    sessionId = installer.createSession(params)
                    val session = installer.openSession(sessionId)
                    val md = MessageDigest.getInstance("SHA-256")
                    try {
                        // The write covers offset 0 up to the file length. DigestInputStream
                        // updates md with every byte read during the 64 KiB-buffered copy, so the
                        // hash covers exactly the bytes written. fsync runs before the stream is
                        // closed.
                        session.openWrite("nebula.apk", 0L, file.length()).use { subStream ->
                            val hashStream = DigestInputStream(FileInputStream(file), md)
                            hashStream.use { it.copyTo(subStream, 65536) }
                            session.fsync(subStream)
                        }
                    } catch (e: Exception) {
                        // On a write failure the session is closed and the error is rethrown, so
                        // the outer catch still abandons it.
                        try {
                            session.close()
                        } catch (ignored: Exception) {
                        }
                        throw e
                    }
                    // digest() finalizes md, so it is read only once and only after the copy has
                    // finished.
                    val digestHex = HexFormat.join(md.digest(), "", HexByteTransform(1), 30)
                    // The open session and its id go to the main handler along with the computed
                    // and expected hashes.
                    mainHandler.post(InstallResultRunnable(digestHex, fileHash, session, sessionId, ctx, installer))
                } catch (e: Exception) {
                    if (sessionId >= 0) {
                        try {
                            installer.abandonSession(sessionId)
                        } catch (ignored: Exception) {
                        }
                    }
                    // Every failure, whether from session setup or from writing, ends up here and
                    // is posted with code 16.
                    mainHandler.post(FailureReply(16, e))
                }
            }
        }
    }

}
