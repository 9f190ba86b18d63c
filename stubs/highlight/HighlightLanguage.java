package highlight;

/**
 * Stand-in for the language names of com.pddstudio:highlightjs-android (see HighlightJsView): the
 * languages the app picks, each with its highlight.js name.
 */
public enum HighlightLanguage {
    AUTO_DETECT("auto"),
    JAVA_SCRIPT("javascript");

    private final String name;

    HighlightLanguage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
