// Stand-in for Glide internal ModelLoader: only the members that EditorTabStore calls.
package app.glide;

public interface ModelLoader {
}
