/*
 * Small holders and listeners around a call's audio setup. AudioSetupHolder keeps a
 * LegacyAudioRouter across setup runs, and bind hands that router to a SetupRequest.
 * TrackListHolder carries the output preference. The two callbacks only log audio focus changes
 * and the selected output type.
 */
package app.tasks

import android.content.Context
import android.media.AudioManager
import android.util.Log
import audio.LegacyAudioRouter

/** Keeps the audio router of a call: built by the first setup run, reused by later ones. */
class AudioSetupHolder(val context: Context) {
    var audioRouter: LegacyAudioRouter? = null
    var started = false

    companion object {
        /** Gives the request the router that serves it. */
        @JvmStatic
        fun bind(router: LegacyAudioRouter, request: SetupRequest) {
            // Overwrites any router the request held before, so a request keeps one router at a
            // time.
            request.router = router
        }
    }
}

/** A setup request; keeps the router bound to it. */
class SetupRequest {
    var router: LegacyAudioRouter? = null
}

/** The preferred output types (AudioDeviceInfo.TYPE_*), most preferred first. */
class TrackListHolder(val tracks: List<Int>)

/** Listens to the call's audio focus and logs its changes. */
class AudioCallback(val kind: Int) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        // focusChange is the raw AudioManager.AUDIOFOCUS_* code, logged without interpretation.
        Log.d("AudioCallback", "audio focus changed: $focusChange")
    }
}

/** Told by the router which output type it selected; logs it. */
class AudioEventCallback(val kind: Int) {
    fun onDeviceSelected(type: Int) {
        Log.d("AudioEventCallback", "output type selected: $type")
    }
}
