/*
 * Supplies a ResourceFetcher bound to the stored Context for every request; the model type is
 * ignored, so all models get the same kind of fetcher.
 */
package app.cache;

import android.content.Context;

import app.loader.Fetcher;
import app.loader.LoaderFactory;
import app.loader.ModelType;
import app.loader.ResourceFetcher;

public final class ContextCacheFactory implements LoaderFactory {

	public final Context context;

	public ContextCacheFactory(Context context) {
		this.context = context;
	}

	@Override
	public Fetcher build(ModelType model) {
		return new ResourceFetcher(
			context, 0
		);
	}
}
