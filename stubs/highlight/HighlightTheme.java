package highlight;

/**
 * Stand-in for the theme names of com.pddstudio:highlightjs-android (see HighlightJsView): the
 * themes the app picks, each with its style-sheet name.
 */
public enum HighlightTheme {
    DEFAULT("default"),
    ARDUINO_LIGHT("arduino-light");

    private final String name;

    HighlightTheme(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
