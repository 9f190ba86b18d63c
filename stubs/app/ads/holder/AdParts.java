// Stand-in for Google Mobile Ads internal AdParts: only the members that EditorTabStore calls.
package app.ads.holder;

public class AdParts {
    public Object primary;
    public Object secondary;
}
