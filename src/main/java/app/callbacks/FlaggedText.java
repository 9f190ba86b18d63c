package app.callbacks;

/**
 * Immutable pair: both fields are final and set only in the constructor.
 */
public final class FlaggedText
{
    /**
     * The flag status.
     */
    public final boolean flag;

    /**
     * The text itself -- unparsed and unmodified by this class
     */
    public final String text;

    /**
     * Stores the given data
     */
    public FlaggedText(boolean flag, String text)
    {
        this.flag = flag;
        this.text = text;
    }
}
