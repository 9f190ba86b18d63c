// Stand-in for Glide internal ModelType (the multi-model loader factory): only the members that TypedDelegate calls.
package loader;

public class ModelType {
    public Object build(Class<?> modelClass, Class<?> dataClass) {
        return null;
    }
}
