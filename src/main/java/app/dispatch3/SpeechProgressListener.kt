package app.dispatch3

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.gartera.trebedit.util.webview.bridge.SpeechBridge

/**
 * SpeechProgressListener
 * Responsible for handling boundaries, start, done, and errors
 * and translating them to JS Callbacks.
 */
class SpeechProgressListener(@JvmField val bridge: SpeechBridge) : UtteranceProgressListener() {

    override fun onStart(utteranceId: String?) {
        // Null ids are ignored, so no start time is recorded and no callback fires.
        utteranceId ?: return

        // Record start time for DUR calculation
        bridge.utteranceStartTimes[utteranceId] = System.currentTimeMillis()

        // Trigger onstart
        bridge.triggerJavaScriptCallback("onstart", utteranceId, null, 0.0)
    }

    override fun onDone(utteranceId: String?) {
        utteranceId ?: return

        // Calculate DUR first, trigger onend with it, then remove
        val duration = bridge.getElapsedTimeInSec(utteranceId)
        bridge.triggerJavaScriptCallback("onend", utteranceId, null, duration)
        // Dropping the entry keeps finished utterances from piling up in the map.
        bridge.utteranceStartTimes.remove(utteranceId)
    }

    override fun onError(utteranceId: String?) {
        // The older overload passes -1, which falls to the default case and reports
        // "synthesis-failed".
        onError(utteranceId, -1)
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
        utteranceId ?: return

        // Simple mapping of error codes to Web Speech API enums
        val errorType = when(errorCode) {
            TextToSpeech.ERROR_SYNTHESIS -> "synthesis-failed"
            TextToSpeech.ERROR_NETWORK -> "network"
            // Both network failures map to the same "network" value.
            TextToSpeech.ERROR_NETWORK_TIMEOUT -> "network"
            TextToSpeech.ERROR_OUTPUT -> "audio-hardware"
            TextToSpeech.ERROR_SERVICE -> "synthesis-unavailable"
            TextToSpeech.ERROR_NOT_INSTALLED_YET -> "not-allowed"
            else -> "synthesis-failed"
        }

        // Calculate DUR first, trigger onerror with it, then remove
        val duration = bridge.getElapsedTimeInSec(utteranceId)
        bridge.triggerJavaScriptCallback("onerror", utteranceId, errorType, duration)
        bridge.utteranceStartTimes.remove(utteranceId)
    }

    /**
     * The boundary length is end minus start; for example, start 4 and end 9 give 5. The start
     * time is only read here, never removed.
     */
    override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
        utteranceId ?: return
        // Calculate length of word spoken: end - start
        val length = end - start

        // Calculate DUR parameter
        val duration = bridge.getElapsedTimeInSec(utteranceId)

        // Trigger onboundary with the char index, char length and elapsed time
        bridge.triggerBoundaryCallback(utteranceId, start, length, duration)
    }
}
