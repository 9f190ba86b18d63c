// Stand-in for Glide internal LoaderFactory (a model loader factory): only the members that TypedDelegate calls.
package loader;

public interface LoaderFactory {
    Fetcher buildFetcher(ModelType modelType);
}
