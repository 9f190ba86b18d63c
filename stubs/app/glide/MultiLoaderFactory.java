// Stand-in for Glide internal MultiLoaderFactory: only the members that EditorTabStore calls.
package app.glide;

public class MultiLoaderFactory {
}
