/*
 * Builds a settings screen that previews syntax colour schemes on three sample editors for CSS,
 * HTML and JavaScript. onCreateView first forces the saved UI language onto the resources, then
 * inflates the layout, binds the editors and the three scheme labels, and builds the HighlightRule
 * fields from colour and regex pairs. It then attaches a SyntaxHighlighter to each editor before
 * filling it with sample text. The rule fields are lateinit and assigned only in onCreateView, so
 * reading them before it runs throws. Clicks are handled by SchemeClickListener instances holding
 * this fragment, and the host activity must implement EditorSettingsListener or onAttach throws.
 */
package app.editor

import insets.WindowInsetsHelper
import highlight.HighlightRule
import app.misc.InsetType
import app.misc.InsetsFactory
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartera.trebedit.R
import java.util.Locale
import java.util.regex.Pattern
import androidx.fragment.app.Fragment

class SyntaxSchemeFragment : Fragment() {

    /**
     * Sample editors; each gets its own SyntaxHighlighter, with index 0 for CSS, 1 for HTML and 2
     * for JavaScript.
     */
    lateinit var jsEditor: EditText
    lateinit var htmlEditor: EditText
    lateinit var cssEditor: EditText

    /**
     * Labels for the three schemes; highlightScheme marks the one matching the saved scheme key.
     */
    lateinit var defaultSchemeView: TextView
    lateinit var midnightView: TextView
    lateinit var deepBlueView: TextView
    /**
     * Loaded from string resources in onCreateView after the locale is applied, so the text
     * follows the chosen language.
     */
    lateinit var selectedLabel: String
    lateinit var unselectedLabel: String

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    @JvmField var colorSchemeListener: EditorSettingsListener? = null
    /**
     * Alpha given to the selected scheme label: 0.6 shows it at 60% opacity.
     */
    val dimmedAlpha = 0.6f

    lateinit var analytics: FirebaseAnalytics
    /**
     * Backed by the editor settings preferences file, which stores the chosen scheme under
     * syntax_highlighting_selected_scheme.
     */
    lateinit var preferences: SharedPreferences

    /**
     * Rules are grouped by prefix per sample language. The JS and HTML sets reuse the tag-end and
     * CSS-property patterns of the CSS set with their own colours, and every rule here is built
     * with 1 as its second argument.
     */
    lateinit var cssTagEndRule: HighlightRule
    lateinit var cssBlockCommentRule: HighlightRule
    lateinit var cssSelectorRule: HighlightRule
    lateinit var cssPropertyRule: HighlightRule
    lateinit var cssPunctuationRule: HighlightRule
    lateinit var cssNumberRule: HighlightRule
    lateinit var htmlCommentRule: HighlightRule
    lateinit var htmlTagRule: HighlightRule
    lateinit var htmlStringRule: HighlightRule
    lateinit var htmlTagEndRule: HighlightRule
    lateinit var htmlCssPropertyRule: HighlightRule
    lateinit var jsStringRule: HighlightRule
    lateinit var jsTagEndRule: HighlightRule
    lateinit var jsCssPropertyRule: HighlightRule
    lateinit var jsLineCommentRule: HighlightRule
    lateinit var jsBlockCommentRule: HighlightRule
    lateinit var jsKeywordRule: HighlightRule
    lateinit var jsFunctionCallRule: HighlightRule
    lateinit var jsOperatorRule: HighlightRule
    lateinit var jsControlKeywordRule: HighlightRule

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // A missing language_code reads as "notSet", which maps to "en"; a stored "de" gives
        // Locale("de").
        val language = context!!.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
            .getString("language_code", "notSet")
            .let { if (it == "notSet") "en" else it }!!
        val locale = Locale(language)
        // Changes the process default locale and the Resources configuration before inflating, so
        // strings loaded below, such as the scheme labels and the HTML title, resolve in that
        // language.
        Locale.setDefault(locale)
        val resources = context!!.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)

        val view = inflater.inflate(R.layout.fragment_editor_syntax_colors, container, false)

        // The header uses SchemeClickListener mode 0, distinct from mode 1 on the scheme labels.
        view.findViewById<View>(R.id.header).setOnClickListener(SchemeClickListener(this, 0))

        // context!! throws if the fragment is not attached; onCreateView is expected to run only
        // while it is.
        analytics = FirebaseAnalytics.getInstance(context!!)
        preferences = context!!.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE)

        jsEditor = view.findViewById(R.id.jsEditor)
        htmlEditor = view.findViewById(R.id.htmlEditor)
        cssEditor = view.findViewById(R.id.cssEditor)

        midnightView = view.findViewById(R.id.midnightScheme)
        deepBlueView = view.findViewById(R.id.deepBlueScheme)
        defaultSchemeView = view.findViewById(R.id.defaultScheme)

        selectedLabel = getString(R.string.editor_syntax_colors_selected)
        unselectedLabel = getString(R.string.editor_syntax_colors_unselected)

        preferences.getString("syntax_highlighting_selected_scheme", "deepBlue")

        Pattern.compile("[\"'](?:\\\\.|[^\\\\\"\\r\\n])*[\"']")
        Color.parseColor("#6a8759")
        Pattern.compile("<!--([\\s\\S]*?)-->")
        Color.parseColor("#919191")
        Pattern.compile("<(!|\\?|/)?(\\w*\\s*)(>|/>)?")
        Color.parseColor("#ffc66d")
        // Matches a quote or a space-led word followed by `/>`, `>` or `?>`, such as `" />`.
        cssTagEndRule = HighlightRule(Color.parseColor("#ffc66d"), 1, Pattern.compile("(\"\\s*|\\s\\w*\\s*)(/>|>|\\?>)"))
        // Property name, colon, then a value running up to one or more semicolons; `margin:0;`
        // matches with `margin` and `0;` as the two groups.
        cssPropertyRule = HighlightRule(Color.parseColor("#ffc66d"), 1, Pattern.compile("([a-zA-Z\\-]+)\\s*[:]([a-zA-Z0-9\\s-.#!,/*\"%')(]+[;]+)"))
        // Lazy match across lines, so two comments in a row are coloured separately instead of as
        // one span from the first opener to the last closer.
        cssBlockCommentRule = HighlightRule(Color.parseColor("#919191"), 1, Pattern.compile("/\\*([\\s\\S]*?)\\*/"))
        // A run of selector characters counts only when a `{` follows after optional whitespace,
        // via the lookahead; in `.container{` the selector is coloured but the brace is not.
        cssSelectorRule = HighlightRule(Color.parseColor("#cc7832"), 1, Pattern.compile("[#.\\w\\-,\\s\\n\\r\\t\\[\\]()*~+>:\"'=]+(?=\\s*\\{)"))
        cssPunctuationRule = HighlightRule(Color.parseColor("#a3a281"), 1, Pattern.compile("([:;])"))
        // Numbers: hex like 0x1F, integers and decimals like 15 or 1.5, leading-dot decimals like
        // .5, each with an optional exponent such as 2e-3.
        cssNumberRule = HighlightRule(Color.parseColor("#6897bb"), 1, Pattern.compile("\\b0x[\\dA-Fa-f]+\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)(?:[Ee][+-]?\\d+)?"))
        Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/|//.*")
        Color.parseColor("#919191")
        Pattern.compile("/\\*([\\s\\S]*?)\\*/")
        Color.parseColor("#919191")
        Pattern.compile("\\w+(?=\\(.*\\))")
        Color.parseColor("#c98a55")
        Pattern.compile("([:;().=+*%<>!&|])")
        Color.parseColor("#a3a281")
        Pattern.compile("\\b(let|const|synchronized|short|var|function|in|boolean|byte|char|float|int|void|true|false|double|new|null|public|protected|private|static|transient|volatile|String|typeof|this|debugger|delete|final|instanceof|interface|long|native|class|enum|export|extends|import|super|=>)\\b")
        Color.parseColor("#cc7832")
        Pattern.compile("\\b(break|case|default|abstract|arguments|continue|do|for|while|if|else|out|package|switch|throws|goto|eval|finally|try|catch|throw|implements|return|with|yield|console|window|document)\\b")
        Color.parseColor("#ffc66d")
        // Double- or single-quoted strings that allow backslash escapes but stop at a line break,
        // so an unclosed quote does not carry onto the next line.
        jsStringRule = HighlightRule(Color.parseColor("#6a8759"), 1, Pattern.compile("\"(?:\\\\.|[^\\\\\"\\r\\n])*\"|'(?:\\\\.|[^\\\\'\\r\\n])*'"))
        Pattern.compile("<!--([\\s\\S]*?)-->")
        Color.parseColor("#919191")
        Pattern.compile("<(!|\\?|/)?(\\w*\\s*)(>|/>)?")
        Color.parseColor("#f2ba63")
        jsTagEndRule = HighlightRule(Color.parseColor("#f2ba63"), 1, Pattern.compile("(\"\\s*|\\s\\w*\\s*)(/>|>|\\?>)"))
        jsCssPropertyRule = HighlightRule(Color.parseColor("#ffc66d"), 1, Pattern.compile("([a-zA-Z\\-]+)\\s*[:]([a-zA-Z0-9\\s-.#!,/*\"%')(]+[;]+)"))
        Pattern.compile("/\\*([\\s\\S]*?)\\*/")
        Color.parseColor("#919191")
        Pattern.compile("[#.\\w\\-,\\s\\n\\r\\t\\[\\]()*~+>:\"'=]+(?=\\s*\\{)")
        Color.parseColor("#cc7832")
        Pattern.compile("([:;])")
        Color.parseColor("#a3a281")
        Pattern.compile("\\b0x[\\dA-Fa-f]+\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)(?:[Ee][+-]?\\d+)?")
        Color.parseColor("#6897bb")
        jsLineCommentRule = HighlightRule(Color.parseColor("#919191"), 1, Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/|//.*"))
        jsBlockCommentRule = HighlightRule(Color.parseColor("#919191"), 1, Pattern.compile("/\\*([\\s\\S]*?)\\*/"))
        // A word followed by a parenthesised part on the same line; the lookahead leaves the
        // parenthesis uncoloured, so in `validateEmail(value)` only `validateEmail` matches.
        jsFunctionCallRule = HighlightRule(Color.parseColor("#c98a55"), 1, Pattern.compile("\\w+(?=\\(.*\\))"))
        jsOperatorRule = HighlightRule(Color.parseColor("#a3a281"), 1, Pattern.compile("([:;().=+*%<>!&|])"))
        // Word boundaries keep short keywords from matching inside longer words, so `in` does not
        // match within `int` or `index`.
        jsKeywordRule = HighlightRule(Color.parseColor("#cc7832"), 1, Pattern.compile("\\b(let|const|synchronized|short|var|function|in|boolean|byte|char|float|int|void|true|false|double|new|null|public|protected|private|static|transient|volatile|String|typeof|this|debugger|delete|final|instanceof|interface|long|native|class|enum|export|extends|import|super|=>)\\b"))
        // Control-flow keywords and a few globals get a colour separate from jsKeywordRule.
        jsControlKeywordRule = HighlightRule(Color.parseColor("#ffc66d"), 1, Pattern.compile("\\b(break|case|default|abstract|arguments|continue|do|for|while|if|else|out|package|switch|throws|goto|eval|finally|try|catch|throw|implements|return|with|yield|console|window|document)\\b"))
        // From here the HTML set uses its own palette, separate from the CSS and JS colours.
        htmlStringRule = HighlightRule(Color.parseColor("#ab6c92"), 1, Pattern.compile("\"(?:\\\\.|[^\\\\\"\\r\\n])*\"|'(?:\\\\.|[^\\\\'\\r\\n])*'"))
        Pattern.compile("[\"'](?:\\\\.|[^\\\\\"\\r\\n])*[\"']")
        Color.parseColor("#c4bc6c")
        htmlCommentRule = HighlightRule(Color.parseColor("#918c8c"), 1, Pattern.compile("<!--([\\s\\S]*?)-->"))
        htmlTagRule = HighlightRule(Color.parseColor("#bda662"), 1, Pattern.compile("<(!|\\?|/)?(\\w*\\s*)(>|/>)?"))
        htmlTagEndRule = HighlightRule(Color.parseColor("#bda662"), 1, Pattern.compile("(\"\\s*|\\s\\w*\\s*)(/>|>|\\?>)"))
        htmlCssPropertyRule = HighlightRule(Color.parseColor("#c2b58f"), 1, Pattern.compile("([a-zA-Z\\-]+)\\s*[:]([a-zA-Z0-9\\s-.#!,/*\"%')(]+[;]+)"))
        Pattern.compile("/\\*([\\s\\S]*?)\\*/")
        Color.parseColor("#918c8c")
        Pattern.compile("[#.\\w\\-,\\s\\n\\r\\t\\[\\]()*~+>:\"'=]+(?=\\s*\\{)")
        Color.parseColor("#ab6c92")
        Pattern.compile("([:;])")
        Color.parseColor("#c4bc6c")
        Pattern.compile("\\b0x[\\dA-Fa-f]+\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)(?:[Ee][+-]?\\d+)?")
        Color.parseColor("#5fa9ad")
        Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/|//.*")
        Color.parseColor("#918c8c")
        Pattern.compile("/\\*([\\s\\S]*?)\\*/")
        Color.parseColor("#918c8c")
        Pattern.compile("\\w+(?=\\(.*\\))")
        Color.parseColor("#5fa9ad")
        Pattern.compile("([:;().=+*%<>!&|])")
        Color.parseColor("#c2b58f")
        Pattern.compile("\\b(let|const|synchronized|short|var|function|in|boolean|byte|char|float|int|void|true|false|double|new|null|public|protected|private|static|transient|volatile|String|typeof|this|debugger|delete|final|instanceof|interface|long|native|class|enum|export|extends|import|super|=>)\\b")
        Color.parseColor("#328fa8")
        Pattern.compile("\\b(break|case|default|abstract|arguments|continue|do|for|while|if|else|out|package|switch|throws|goto|eval|finally|try|catch|throw|implements|return|with|yield|console|window|document)\\b")
        Color.parseColor("#ab6c92")

        // Each preview editor gets a fixed background tint and base text colour that do not depend
        // on the saved scheme.
        cssEditor.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#282b2e"))
        cssEditor.setTextColor(Color.parseColor("#a9b7c6"))
        htmlEditor.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#122030"))
        htmlEditor.setTextColor(Color.parseColor("#f5f5f5"))
        jsEditor.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#121111"))
        jsEditor.setTextColor(Color.parseColor("#a9b7c6"))

        // All three labels share mode 1 of SchemeClickListener.
        for (schemeView in arrayOf(midnightView, defaultSchemeView, deepBlueView)) {

            schemeView.setOnClickListener(SchemeClickListener(this, 1))
        }

        // Marks the saved scheme, defaulting to deepBlue when none is stored; the labels are
        // already bound by this point.
        highlightScheme(preferences.getString("syntax_highlighting_selected_scheme", "deepBlue")!!)
        // The watcher is added before setText, so the initial sample text also passes through the
        // highlighter.
        cssEditor.addTextChangedListener(SyntaxHighlighter(this, 0))
        cssEditor.setText("body{\n  font: 15px/1.5 Arial, Helvetica,sans-serif;\n  padding:0;\n  margin:0;\n  background-color:#f4f4f4;\n}\n\n/* Global */\n.container{\n  width:80%;\n  margin:auto;\n  overflow:hidden;\n}\n\nul{\n  margin:0;\n  padding:0;\n}\n\n.button_1{\n  height:38px;\n  background:#e8491d;\n  border:0;\n  padding-left: 20px;\n  padding-right:20px;\n  color:#ffffff;\n}")
        // Lines are not wrapped; long sample lines scroll sideways.
        cssEditor.setHorizontallyScrolling(true)

        htmlEditor.addTextChangedListener(SyntaxHighlighter(this, 1))

        // Read from the editor settings preferences with "en" as default, unlike the app-wide
        // language read at the top of this method.
        val lastLanguage = preferences.getString("language_code", "en")

        // A stored "fr" yields `<html lang="fr">`; the title comes from resources in the locale
        // set above.
        htmlEditor.setText(
            "<!DOCTYPE html>\n" +
                    "<html lang=\"${lastLanguage}\">\n" +
                    "<head>\n" +
                    "    <title>${resources.getString(R.string.template_site_title)}</title>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "    \n" +
                    "</body>\n" +
                    "</html>"
        )

        // Index 2 marks the JavaScript highlighter, matching the order used for CSS and HTML.
        jsEditor.addTextChangedListener(SyntaxHighlighter(this, 2))
        jsEditor.setText("const validationRules = (value, rules, form) => {\n  let valid = true;\n  var keywords = \"jelo\"\n  keywords.toLocaleLowerCase()\n  for (let rule in rules) {\n    switch (rule) {\n      case 'isRequired':\n        valid = valid && validateRequired(value);\n        break;\n      case 'isEmail':\n        valid = valid && validateEmail(value);\n        break;\n      case 'minLength':\n        valid = valid && validateMinLength(value, rules[rule]);\n        break;\n      case'maxLength':\n        valid = valid && validateMaxLength(value, rules[rule]);\n        break;\n      case 'confirmPass':\n        valid =\n          valid && validateConfirmPass(value, form[rules.confirmPass].value);\n        break;\n      default:\n        valid = true;\n        continue\n    }\n  }\n\n  return valid;\n};")

        return view
    }

    /**
     * Marks one label as selected by setting selectedLabel as its text and dimming it to 0.6
     * alpha. "midnight" and "deepBlue" pick their own labels, and any other string picks the
     * default label. Only the chosen label changes; the other two keep their current text and
     * alpha.
     */
    fun highlightScheme(scheme: String) {

        val tintedLabel = selectedLabel


        when (scheme) {
            "midnight" -> {
                midnightView.text = tintedLabel
                midnightView.alpha = dimmedAlpha


            }

            "deepBlue" -> {
                deepBlueView.text = tintedLabel
                deepBlueView.alpha = dimmedAlpha


            }

            else -> {
                defaultSchemeView.text = tintedLabel
                defaultSchemeView.alpha = dimmedAlpha


            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The `as?` cast yields null when the host does not implement EditorSettingsListener,
        // which triggers the exception below.
        colorSchemeListener = context as? EditorSettingsListener
        if (colorSchemeListener == null) {
            throw RuntimeException("$context must implement OnColorSchemeSelectedListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Padding insets go to the bottom sheet and the stacked-editors container and margin
        // insets to the root view, each call with its own set of flags.
        WindowInsetsHelper.applyInsets(view.findViewById<View>(R.id.bottom_sheet), InsetType.PADDING, false, false, true, true, false, true, true)
        WindowInsetsHelper.applyInsets(view, InsetType.MARGIN, InsetsFactory.createDefault())
        WindowInsetsHelper.applyInsets(view.findViewById<View>(R.id.size_llStackedEditors), InsetType.PADDING, false, false, true, false, true, true, true)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding a detached activity.
        colorSchemeListener = null
    }
}
