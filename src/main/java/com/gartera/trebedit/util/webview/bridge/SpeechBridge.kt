/*
 * Bridges page JavaScript to the Android TextToSpeech engine and reports speech progress back to
 * the page. The engine starts when the bridge is built. Until the engine reports success, speak
 * calls are queued under the initListeners lock; the success callback sets isInitialized and runs
 * the queue once. Progress goes back through the trigger callbacks, which post script to the
 * WebView's thread. Errors go to the page console. After shutdown, every engine call becomes a
 * no-op through the null-safe tts reference.
 */
package com.gartera.trebedit.util.webview.bridge

import android.content.Context
import android.speech.tts.TextToSpeech
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.dispatch3.SpeechProgressListener
import com.gartera.trebedit.R
import org.json.JSONArray
import org.json.JSONObject
import util.clampTo
import java.util.Locale

class SpeechBridge(
    private val appContext: Context,
    private val webview: WebView
) {
    companion object {
        /** Kind 8 of app.tasks.TaskDispatcher: the error goes to the page's console. */
        @JvmStatic
        fun runSendConsoleError(bridge: SpeechBridge, message: String) = bridge.sendConsoleErrorMessage(message)

        private const val TAG = "SpeechBridge"
    }

    // --- TTS Instance and Callbacks ---
    private var tts: TextToSpeech? = null
    /**
     * Set in the init callback and in shutdown. The speak methods read it only while holding the
     * initListeners lock.
     */
    private var isInitialized = false
    /**
     * Speak requests made before the engine is ready. They run and are cleared exactly once,
     * inside the success callback.
     */
    private val initListeners = mutableListOf<() -> Unit>()
    /**
     * This class only reads the map, in getElapsedTimeInSec, keyed by utterance id.
     */
    val utteranceStartTimes = mutableMapOf<String, Long>()

    init {
        initializeTTS()
    }

    // --- TTS Initialization ---
    private fun initializeTTS() {
        // The engine reports readiness later through this callback. By then tts has been assigned,
        // so the language calls reach the engine.
        tts = TextToSpeech(appContext) { status ->
            if (status == TextToSpeech.SUCCESS) {
                val setLangResult = tts?.setLanguage(Locale.getDefault())
                if (setLangResult == TextToSpeech.LANG_MISSING_DATA || setLangResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts?.setLanguage(Locale.US) // Fallback
                }
                // Setting the flag and draining the queue under the same lock that speak uses
                // means a concurrent call is either queued before the drain or sees the flag as
                // true, so no call is lost.
                synchronized(initListeners) {
                    isInitialized = true
                    initListeners.forEach { it() }
                    initListeners.clear()
                }
            } else {
                // The flag stays false, so later speak calls keep queueing, and
                // getAvailableLanguages and setLanguage return their defaults.
                isInitialized = false
            }
        }

        // The listener is given this bridge.
        tts?.setOnUtteranceProgressListener(SpeechProgressListener(this))
    }

    // --- Parsing BCP-47 or Custom Format ---
    private fun parseLocale(localeString: String): Locale {
        // "en_US" becomes "en-US", then Locale("en", "US"). A tag with four or more parts falls
        // back to Locale.US.
        val normalized = localeString.replace('_', '-')
        val parts = normalized.split("-")

        return when (parts.size) {
            1 -> Locale(parts[0])
            2 -> Locale(parts[0], parts[1])
            3 -> Locale(parts[0], parts[1], parts[2])
            else -> Locale.US
        }
    }

    // --- Log Error ---
    private fun sendConsoleErrorMessage(errorMessage: String) {
        // quote wraps the text in a JSON string literal with its quotes and special characters
        // escaped, so the text stays one JavaScript string. WebView calls are posted to its own
        // thread because bridge methods run on another thread.
        val escapedMessage = JSONObject.quote(errorMessage)
        webview.post { webview.evaluateJavascript("console.error($escapedMessage);", null) }
    }

    // --- Core Speak Logic ---
    private fun speakInternal(text: String, utteranceId: String) {
        try {
            // QUEUE_ADD appends to speech already queued rather than interrupting it.
            tts?.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId)
        } catch (e: Exception) {
            val errorMessage = appContext.getString(R.string.error_speak_failed, e.message)
            sendConsoleErrorMessage(errorMessage)
        }
    }

    // Speaks with custom language, rate and pitch
    private fun speakWithOptionsInternal(text: String, languageTag: String, rate: Float, pitch: Float, utteranceId: String) {
        try {
            val locale = parseLocale(languageTag)
            val langResult = tts?.setLanguage(locale)

            // An unsupported language is only reported; speech still goes ahead with whatever
            // language the engine keeps.
            if (langResult == TextToSpeech.LANG_MISSING_DATA || langResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                val errorMessage = appContext.getString(R.string.error_set_language_failed, languageTag)
                sendConsoleErrorMessage(errorMessage)
            }

            // Rate and pitch are engine-wide, so these values also apply to later plain speak
            // calls.
            tts?.setSpeechRate(rate.clampTo(3.0f))
            tts?.setPitch(pitch.clampTo(2.0f))
            tts?.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId)
        } catch (e: Exception) {
            val errorMessage = appContext.getString(R.string.error_speak_failed, e.message)
            sendConsoleErrorMessage(errorMessage)
        }
    }

    // --- JS Callback Trigger ---
    fun triggerJavaScriptCallback(callbackType: String, utteranceId: String, errorMessage: String? = null, elapsedTime: Double = 0.0) {
        webview.post {
            // Calls nothing if the page has not defined the handler. A null errorMessage is passed
            // as JavaScript null, and elapsedTime is written as a number such as 1.5.
            val js =
                if (errorMessage != null) "if (window.__androidSpeechCallback) window.__androidSpeechCallback(${JSONObject.quote(callbackType)}, ${JSONObject.quote(utteranceId)}, ${JSONObject.quote(errorMessage)}, $elapsedTime);"
                else "if (window.__androidSpeechCallback) window.__androidSpeechCallback(${JSONObject.quote(callbackType)}, ${JSONObject.quote(utteranceId)}, null, $elapsedTime);"
            webview.evaluateJavascript(js, null)
        }
    }

    fun triggerBoundaryCallback(utteranceId: String, start: Int, end: Int, elapsedTime: Double = 0.0) {
        webview.post {
            try {
                val js =
                    "if (window.__androidSpeechBoundaryCallback) window.__androidSpeechBoundaryCallback(${JSONObject.quote(utteranceId)}, $start, $end, $elapsedTime);"
                webview.evaluateJavascript(js, null)
            } catch (_: Exception) {
                // WebView may be destroyed, ignore
            }
        }
    }

    // --- Public JavaScript Methods ---
    @JavascriptInterface
    fun speak(text: String) {
        // The generated id has the form "utterance_" followed by the current time in milliseconds.
        speak(text, generateUniqueUtteranceId())
    }

    @JavascriptInterface
    fun speak(text: String, utteranceId: String) {
        synchronized(initListeners) {
            if (!isInitialized) {
                initListeners.add { speakInternal(text, utteranceId) }
            } else {
                speakInternal(text, utteranceId)
            }
        }
    }

    @JavascriptInterface
    fun speakWithOptions(text: String, language: String, rate: Float, pitch: Float) {
        speakWithOptions(text, language, rate, pitch, generateUniqueUtteranceId())
    }

    @JavascriptInterface
    fun speakWithOptions(text: String, language: String, rate: Float, pitch: Float, utteranceId: String) {
        synchronized(initListeners) {
            if (!isInitialized) {
                initListeners.add {
                    speakWithOptionsInternal(
                        text,
                        language,
                        rate,
                        pitch,
                        utteranceId
                    )
                }
            } else {
                speakWithOptionsInternal(text, language, rate, pitch, utteranceId)
            }
        }
    }

    @JavascriptInterface
    fun getAvailableLanguages(): String {
        // Before the engine is ready, or on any failure, this returns an empty JSON array;
        // otherwise it returns tags such as ["en-US","fr-FR"].
        if (!isInitialized) return "[]"

        return try {
            val languages = tts?.availableLanguages?.map { it.toLanguageTag() } ?: emptyList()
            JSONArray(languages).toString()
        } catch (_: Exception) {
            "[]" // fallback for safety
        }
    }

    @JavascriptInterface
    fun isSpeaking(): Boolean {
        return tts?.isSpeaking ?: false
    }

    @JavascriptInterface
    fun stop(): Int? {
        // Returns the engine's status code, or null once the engine has been released.
        return tts?.stop()
    }

    @JavascriptInterface
    fun setLanguage(languageCode: String): String {
        // Returns "success" for any available match, "not_supported" for missing data or an
        // unsupported language, and "error" before the engine is ready or for any other result.
        if (!isInitialized) return "error"

        return try {
            val locale = parseLocale(languageCode)
            val langResult = tts?.setLanguage(locale)

            when (langResult) {
                TextToSpeech.LANG_AVAILABLE,
                TextToSpeech.LANG_COUNTRY_AVAILABLE,
                TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE -> "success"
                TextToSpeech.LANG_MISSING_DATA,
                TextToSpeech.LANG_NOT_SUPPORTED -> "not_supported"
                else -> "error"
            }
        } catch (_: Exception) {
            "error"
        }
    }

    @JavascriptInterface
    fun setRate(rate: Float) {
        tts?.setSpeechRate(rate.clampTo(3.0f))
    }

    @JavascriptInterface
    fun setPitch(pitch: Float) {
        tts?.setPitch(pitch.clampTo(2.0f))
    }

    // --- Shutdown ---
    fun shutdown() {
        // Clearing tts afterwards makes every later engine call a no-op. Resetting the flag makes
        // new speak calls queue again.
        tts?.stop()
        tts?.shutdown()
        tts = null
        isInitialized = false
    }

    private fun generateUniqueUtteranceId(): String = "utterance_${System.currentTimeMillis()}"

    fun getElapsedTimeInSec(utteranceId: String): Double {
        // An utterance recorded 1500 ms ago gives 1.5; an unknown id gives 0.0.
        return utteranceStartTimes[utteranceId]?.let {
            val elapsedMs = System.currentTimeMillis() - it
            elapsedMs.toDouble() / 1000.0
        } ?: 0.0
    }
}
