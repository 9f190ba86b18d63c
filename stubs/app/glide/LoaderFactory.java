// Stand-in for Glide internal LoaderFactory (a model loader factory): only the members that EditorTabStore calls.
package app.glide;

public interface LoaderFactory {
    ModelLoader build(MultiLoaderFactory factory);
}
