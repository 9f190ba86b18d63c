package editor.console

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.misc.BackCallback
import com.gartera.trebedit.R
import com.gartera.trebedit.ide.tools.editor_console.model.EditorConsoleMessage
import editor.console.adapter.ConsoleMessageAdapter
import java.io.File

/** The name FragmentObserver uses for the editor's JavaScript console. */
typealias ConsoleDialogFragment = ConsoleDialog

/**
 * The editor's JavaScript console for a .js/.mjs file: the editor's Run puts it in the container
 * CONSOLE_POSITION_PREF picks and hands it the code; the code runs in a hidden WebView, its console
 * messages and the values of typed expressions are listed (editor/console/adapter), filtered by
 * level, copied, searched, or opened at their line (ConsoleActions).
 */
class ConsoleDialog : Fragment() {

    /** Run once the views exist (the editor's ConsoleReadyCallback: runs the code). */
    @JvmField var onReadyListener: Runnable? = null

    /** The URL of the file the code comes from; messages from it open the line in the editor. */
    @JvmField var currentUrl: String? = null

    lateinit var containerView: View
    lateinit var contentArea: RecyclerView
    lateinit var inputField: EditText
    lateinit var webView: WebView
    lateinit var normalButton: View
    lateinit var largeButton: View
    lateinit var landButton: View
    lateinit var expandControls: View
    @JvmField var expandBackground: View? = null
    lateinit var preferences: SharedPreferences
    lateinit var adapter: ConsoleMessageAdapter

    @JvmField var isExpanded = false
    @JvmField var showcaseShown = false
    @JvmField var minHeightApplied = false
    @JvmField var backCallback: BackCallback? = null
    private val messages = ArrayList<EditorConsoleMessage>()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_js_console, container, false)
        containerView = view
        preferences = requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
        arguments?.getString("EDITOR_FILE_PATH_PARAM")?.let { path ->
            currentUrl = if (path.startsWith("/")) "file://$path" else path
        }
        contentArea = view.findViewById(R.id.js_console_messages)
        inputField = view.findViewById(R.id.js_console_input)
        webView = view.findViewById(R.id.js_console_webview)
        normalButton = view.findViewById(R.id.js_console_position_overlay)
        landButton = view.findViewById(R.id.js_console_position_right)
        largeButton = view.findViewById(R.id.js_console_position_bottom)
        expandControls = view.findViewById(R.id.js_console_expand_controls)
        expandBackground = view.findViewById(R.id.js_console_expand_background)

        adapter = ConsoleMessageAdapter(requireContext(), messages)
        adapter.listener = ConsoleActions(this)
        contentArea.layoutManager = LinearLayoutManager(requireContext())
        contentArea.adapter = adapter

        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val type = when (consoleMessage.messageLevel()) {
                    ConsoleMessage.MessageLevel.ERROR -> EditorConsoleMessage.ConsoleMessageType.ERROR
                    ConsoleMessage.MessageLevel.WARNING -> EditorConsoleMessage.ConsoleMessageType.WARNING
                    else -> EditorConsoleMessage.ConsoleMessageType.INFO
                }
                appendMessage(
                    EditorConsoleMessage(consoleMessage, type, getString(R.string.line) + " " + consoleMessage.lineNumber())
                )
                return true
            }
        }

        mapOf(
            R.id.js_console_close to 0, R.id.js_console_filter_all to 1, R.id.js_console_expand to 2,
            R.id.js_console_expand_background to 3, R.id.js_console_position_overlay to 4,
            R.id.js_console_position_right to 5, R.id.js_console_position_bottom to 6,
            R.id.js_console_run to 8, R.id.js_console_filter_errors to 10,
            R.id.js_console_filter_warnings to 11, R.id.js_console_filter_info to 12
        ).forEach { (id, action) -> view.findViewById<View>(id).setOnClickListener(ConsoleButtonListener(this, action)) }
        view.findViewById<View>(R.id.clear_console).setOnClickListener { clear() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onReadyListener?.run()
        // The console's tips: where it can be placed, then a message's line, then clear.
        val tutorialLayer = view.findViewById<android.widget.LinearLayout>(R.id.js_console_tutorial_layer)
        view.post(ConsoleLayoutRunnable(this, 0))
        view.post(ConsoleDialogRunnable(this, view.findViewById(R.id.js_console_expand), tutorialLayer, 0))
    }

    /**
     * Runs [code] as the page's script; [clear] empties the list first. The page's base is the
     * file's URL, so relative paths in the code resolve next to the file.
     */
    fun runScript(code: String, clear: Boolean) {
        if (clear) clear()
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>" + code + "\n</script></head><body></body></html>"
        webView.loadDataWithBaseURL(currentUrl, html, "text/html", "UTF-8", null)
    }

    /** Lists a typed expression and evaluates it in the running script's page. */
    fun execute(expression: String, fromHistory: Boolean) {
        if (expression.isBlank()) return
        appendMessage(EditorConsoleMessage(expression, EditorConsoleMessage.ConsoleMessageType.USER_SENT_MESSAGE))
        webView.evaluateJavascript(expression, ConsoleMessageCallback(this))
        if (!fromHistory) inputField.setText("")
    }

    fun appendMessage(message: EditorConsoleMessage) {
        messages.add(message)
        if (adapter.filterQuery.isNullOrEmpty()) {
            adapter.notifyItemInserted(messages.size - 1)
            contentArea.scrollToPosition(messages.size - 1)
        } else {
            adapter.filterMessages(adapter.filterQuery)
        }
    }

    fun clear() {
        messages.clear()
        adapter.filterMessages(adapter.filterQuery ?: "")
        adapter.notifyDataSetChanged()
    }

    /** 1 errors, 2 warnings, 3 info, any other value every message. */
    fun setPanelState(state: Int) {
        adapter.filterMessages(
            when (state) {
                1 -> "FILTER_ERROR"
                2 -> "FILTER_WARNING"
                3 -> "FILTER_INFO"
                else -> "FILTER_ALL"
            }
        )
    }

    /** Where the next Run puts the console: 1 over the editor, 2 right, 3 bottom. */
    fun setOrientation(orientation: Int) {
        val position = when (orientation) {
            2 -> "position_right"
            3 -> "position_bottom"
            else -> "position_default"
        }
        preferences.edit().putString("CONSOLE_POSITION_PREF", position).apply()
    }

    fun getDefaultHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    fun setHeight(height: Int) {
        val params = containerView.layoutParams ?: return
        params.height = height
        containerView.layoutParams = params
    }

    fun exitFullScreen() {
        isExpanded = false
        expandControls.visibility = View.GONE
        expandBackground?.visibility = View.GONE
        setHeight(getDefaultHeight())
        backCallback?.refreshEnabled()
    }

    fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(inputField.windowToken, 0)
    }

    fun dismiss() {
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /** Placed by the editor screen (a child of its fragment). */
    fun isAttached(): Boolean = isAdded && parentFragment != null

    fun isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** The console's tips show once, and not while another tip is up. */
    fun canShowShowcase(): Boolean =
        isAdded && !showcaseShown && !preferences.getBoolean("HAS_USER_SEEN_CONSOLE_SHOWCASE_MSG_PARAM", false)

    companion object {
        @JvmStatic
        fun resizeContent(console: ConsoleDialog, height: Int) {
            val params = console.contentArea.layoutParams
            params.height = height
            console.contentArea.layoutParams = params
        }

        @JvmStatic
        fun copyToClipboard(console: ConsoleDialog, text: String?, label: String): Boolean = try {
            val clipboard = console.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        /** The message and the file's language, e.g. "TypeError: x is undefined javascript". */
        @JvmStatic
        fun buildSearchQuery(console: ConsoleDialog, query: String): String {
            val extension = console.currentUrl?.let { File(it).extension } ?: ""
            return query + if (extension.equals("mjs", true) || extension.equals("js", true)) " javascript" else ""
        }
    }
}
