package app.suggestion;

import android.os.AsyncTask;

import com.gartera.trebedit.ide.code_suggestion.model.JSModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the JavaScript suggestions (asset suggestion/js_suggestion.json) into
 * CodeSuggestionAdapter's static caches: the models, their required types by displayed text, and
 * the models by type. This is BackgroundTask's kind 0 (BackgroundTask mixes it with the explorer's
 * and compressor's jobs and stays out of the build).
 */
public final class JsSuggestionLoader extends AsyncTask<String, Void, SuggestionCatalog> {
    public WeakReference<CodeSuggestionAdapter> target;

    @Override
    public final void onPreExecute() {
        // The static collections are emptied before loading, so while the task runs the adapter
        // sees empty data.
        CodeSuggestionAdapter.tagSuggestions = new HashMap<>();
        CodeSuggestionAdapter.attributeSuggestions = new HashMap<>();
        CodeSuggestionAdapter.jsSuggestionCache = new ArrayList<>();
        super.onPreExecute();
    }

    @Override
    public final SuggestionCatalog doInBackground(String... params) {
        CodeSuggestionAdapter adapter = this.target.get();
        // Stays null when the adapter has been collected. onPostExecute then keeps the empty
        // collections set in onPreExecute.
        SuggestionCatalog result = null;
        if (adapter != null) {
            ArrayList<JSModel> models = new ArrayList<>();
            HashMap requiredTypes = new HashMap<>();
            HashMap suggestionsByType = new HashMap<>();
            try {
                String json = null;
                try {
                    InputStream stream = adapter.context.getAssets().open("suggestion/js_suggestion.json");
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    stream.close();
                    json = new String(buffer, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JSONArray jsonArray = new JSONObject(json).getJSONArray("js_suggestion");
                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(idx);
                    JSONArray typesArray = jsonObject.getJSONArray("required_types");
                    ArrayList<String> types = new ArrayList<>();
                    for (int typeIdx = 0; typeIdx < typesArray.length(); typeIdx++) {
                        types.add(typesArray.get(typeIdx).toString());
                    }
                    models.add(new JSModel(jsonObject.getString("displayed_text"), jsonObject.getString("inserted_text"),
                            jsonObject.getString("short_desc"), jsonObject.getString("description"),
                            jsonObject.getString("type"), types));
                }
                for (JSModel model : models) {
                    requiredTypes.put(model.getDisplayedText(), model.getRequiredTypes());
                }
                // Groups models by type in file order.
                for (JSModel model : models) {
                    List typeModels = (List) suggestionsByType.get(model.getType());
                    if (typeModels == null) {
                        typeModels = new ArrayList<>();
                    }
                    typeModels.add(model);
                    suggestionsByType.put(model.getType(), typeModels);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SuggestionCatalog catalog = new SuggestionCatalog();
            result = catalog;
            catalog.items = models;
            catalog.byLabel = requiredTypes;
            catalog.byKind = suggestionsByType;
        }
        return result;
    }

    @Override
    public final void onPostExecute(SuggestionCatalog catalog) {
        super.onPostExecute(catalog);
        // The static collections are replaced only while the adapter is still reachable and a
        // catalog was built.
        if (this.target.get() != null && catalog != null) {
            CodeSuggestionAdapter.jsSuggestionCache = catalog.items;
            CodeSuggestionAdapter.tagSuggestions = catalog.byLabel;
            CodeSuggestionAdapter.attributeSuggestions = catalog.byKind;
        }
    }
}
