// Stand-in for Glide internal UriLoader: only the members that EditorTabStore calls.
package app.glide;

public class UriLoader implements ModelLoader {
    public UriLoader(Object factory) {
    }
}
