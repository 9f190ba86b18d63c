/*
 * Loads one category of code-completion suggestions from bundled JSON assets on a background
 * thread and publishes the parsed list into static fields of EditorActivity on the main thread.
 * The caller passes a SuggestionType as the first execute argument; doInBackground picks an asset
 * file by that value's ordinal, turns each JSON entry into a model object, and wraps the list in a
 * SuggestionResult tagged with the same type. onPostExecute switches on that tag again to decide
 * which EditorActivity field receives the list, and adds two html5 snippet entries for the HTML
 * tag category. The activity is held only weakly, and both stages stop early once it is gone or
 * finishing.
 */
package app.callbacks;

import android.os.AsyncTask;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.ide.code_suggestion.model.CSSModel;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.ide.code_suggestion.model.HTMLAttrModel;

import app.suggestion.SuggestionType;
import prefs.PreferenceUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All three generic parameters are Object, so the argument is cast to SuggestionType and the
 * returned value is cast back to SuggestionResult in onPostExecute.
 */
public final class SuggestionLoader extends AsyncTask<Object, Object, Object>
{
    /**
     * A weak reference lets the activity be collected while the task is still parsing; each stage
     * re-reads it and checks it for null before touching it.
     */
    public final WeakReference<EditorActivity> activityRef;
    /**
     * Shared list filled by the categories built from plain CodeSuggestionModel entries (ordinals
     * 0, 5, 6, 7, 8 and the default); an AsyncTask instance runs only once, so one category's
     * entries never mix with another's.
     */
    public final ArrayList<CodeSuggestionModel> suggestions = new ArrayList<>();

    public SuggestionLoader(EditorActivity suggest)
    {
        this.activityRef = new WeakReference<>(suggest);
    }

    @Override
    public final Object doInBackground(Object... objects)
    {
        var activity = activityRef.get();
        // Returning null here skips all asset reading when the activity has already gone away or
        // is finishing before the background work begins.
        if (activity == null || activity.isFinishing()) return null;

        SuggestionResult result = null;

        // Each suggestion category is identified by its position in SuggestionType
        switch (((SuggestionType) objects[0]).ordinal())
        {
            // Each entry must hold displayed_text, inserted_text, short_desc and description;
            // getString throws on a missing key, and the catch below then leaves a partial list
            // holding only the entries read before the bad one.
            case 0: // HTML tags
                try
                {
                    // readAsset returns null when the asset can't be read; the parse failure that
                    // follows lands in the same catch, so the category ends up empty instead of
                    // ending the task with an exception.
                    JSONObject suggestionObject = new JSONObject(readAsset(activity, "suggestion/html_tag.json"));
                    JSONArray htmlTagArray = suggestionObject.getJSONArray("html_tag");
                    for (int i = 0; i < htmlTagArray.length(); i++)
                    {
                        JSONObject jsonObject = htmlTagArray.getJSONObject(i);
                        CodeSuggestionModel codeSuggestionModel = new CodeSuggestionModel(
                                jsonObject.getString("displayed_text"),
                                jsonObject.getString("inserted_text"),
                                jsonObject.getString("short_desc"),
                                jsonObject.getString("description"),
                                CodeSuggestionModel.SuggestionType.HTML_tag
                        );
                        suggestions.add(codeSuggestionModel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The result is built after the try rather than inside it, so even a failed parse
                // yields a result tagged with the requested type, and onPostExecute still
                // publishes a list for it.
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.items = suggestions;
                break;
            // Attributes use their own list and travel in attrItems instead of items, because each
            // attribute also carries the names from its belongs_to array.
            case 1: // HTML attributes
                ArrayList<HTMLAttrModel> htmlAttrModels = new ArrayList<>();
                try
                {
                    JSONObject suggestionObject = new JSONObject(readAsset(activity, "suggestion/html_attr.json"));
                    JSONArray htmlAttrArray = suggestionObject.getJSONArray("html_attr");
                    for (int i = 0; i < htmlAttrArray.length(); i++)
                    {
                        JSONObject tegRef = htmlAttrArray.getJSONObject(i);
                        JSONArray belongArray = tegRef.getJSONArray("belongs_to");
                        ArrayList<String> belongs_to = new ArrayList<>();
                        if (belongArray.length() > 0)
                        {
                            for (int j = 0; j < belongArray.length(); j++)
                            {
                                // toString keeps any non-string element of belongs_to as its text
                                // form rather than failing on it.
                                belongs_to.add(belongArray.get(j).toString());
                            }
                        }

                        HTMLAttrModel htmlAttrModel = new HTMLAttrModel(
                                tegRef.getString("displayed_text"),
                                tegRef.getString("inserted_text"),
                                tegRef.getString("short_desc"),
                                tegRef.getString("description"),
                                belongs_to
                        );
                        htmlAttrModels.add(htmlAttrModel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.attrItems = htmlAttrModels;
                break;
            // CSS units, at-rules, selectors and Bootstrap classes below all follow the HTML tag
            // pattern, differing only in asset file, array key and the SuggestionType stored on
            // each model.
            case 5: // CSS units
                try
                {
                    JSONObject suggestionObject = new JSONObject(readAsset(activity, "suggestion/css_unit.json"));
                    JSONArray cssUnitArray = suggestionObject.getJSONArray("css_unit");
                    for (int i = 0; i < cssUnitArray.length(); i++)
                    {
                        JSONObject jsonObject = cssUnitArray.getJSONObject(i);
                        CodeSuggestionModel codeSuggestionModel = new CodeSuggestionModel(
                                jsonObject.getString("displayed_text"),
                                jsonObject.getString("inserted_text"),
                                jsonObject.getString("short_desc"),
                                jsonObject.getString("description"),
                                CodeSuggestionModel.SuggestionType.CSS_unit
                        );
                        suggestions.add(codeSuggestionModel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.items = suggestions;
                break;
            case 6: // CSS at-rules
                try
                {
                    JSONObject suggestionObject = new JSONObject(readAsset(activity, "suggestion/css_at_properties.json"));
                    JSONArray myCssAtPropertiesArray = suggestionObject.getJSONArray("css_at_properties");
                    for (int i = 0; i < myCssAtPropertiesArray.length(); i++)
                    {
                        JSONObject jsonObject = myCssAtPropertiesArray.getJSONObject(i);
                        CodeSuggestionModel codeSuggestionModel = new CodeSuggestionModel(
                                jsonObject.getString("displayed_text"),
                                jsonObject.getString("inserted_text"),
                                jsonObject.getString("short_desc"),
                                jsonObject.getString("description"),
                                CodeSuggestionModel.SuggestionType.CSS_at_properties
                        );
                        suggestions.add(codeSuggestionModel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.items = suggestions;
                break;
            case 7: // CSS selectors
                try
                {
                    JSONObject suggestionObject = new JSONObject(readAsset(activity, "suggestion/css_selectors.json"));
                    JSONArray myCssSelectorsArray = suggestionObject.getJSONArray("css_selectors");
                    for (int i = 0; i < myCssSelectorsArray.length(); i++)
                    {
                        JSONObject jsonObject = myCssSelectorsArray.getJSONObject(i);
                        CodeSuggestionModel codeSuggestionModel = new CodeSuggestionModel(
                                jsonObject.getString("displayed_text"),
                                jsonObject.getString("inserted_text"),
                                jsonObject.getString("short_desc"),
                                jsonObject.getString("description"),
                                CodeSuggestionModel.SuggestionType.CSS_selectors
                        );
                        suggestions.add(codeSuggestionModel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.items = suggestions;
                break;
            case 8: // Bootstrap classes
                try
                {
                    JSONObject suggestionObject = new JSONObject(readAsset(activity, "suggestion/bootstrap_class.json"));
                    JSONArray htmlTagArray = suggestionObject.getJSONArray("bootstrap_class");
                    for (int i = 0; i < htmlTagArray.length(); i++)
                    {
                        JSONObject jsonObject = htmlTagArray.getJSONObject(i);
                        CodeSuggestionModel codeSuggestionModel = new CodeSuggestionModel(
                                jsonObject.getString("displayed_text"),
                                jsonObject.getString("inserted_text"),
                                jsonObject.getString("short_desc"),
                                jsonObject.getString("description"),
                                CodeSuggestionModel.SuggestionType.BOOTSTRAP_html_class
                        );
                        suggestions.add(codeSuggestionModel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.items = suggestions;
                break;
            // Each CSS property carries two lists, the value strings shown to the user and the
            // value strings inserted, plus the usual four text fields; the results go to cssItems
            // rather than items.
            case 12: // CSS properties and their values
                ArrayList<CSSModel> cssModelList = new ArrayList<>();
                try
                {
                    // Any exception from reading, parsing or a missing key is caught below, so
                    // cssModelList keeps whatever properties were fully built before the failure.
                    JSONObject jsnobject = new JSONObject(readAsset(activity, "suggestion/css_property_and_values.json"));
                    JSONArray jsonArray = jsnobject.getJSONArray("css_property_and_value");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject cssObject = jsonArray.getJSONObject(i);
                        JSONArray values_displayed_list = cssObject.getJSONArray("values_displayed");
                        ArrayList<String> values_displayedList = new ArrayList<>();
                        if (values_displayed_list.length() > 0)
                        {
                            for (int j = 0; j < values_displayed_list.length(); j++)
                            {
                                values_displayedList.add(values_displayed_list.get(j).toString());
                            }
                        }
                        JSONArray values_inserted_list = cssObject.getJSONArray("values_inserted");
                        ArrayList<String> values_insertedList = new ArrayList<>();
                        if (values_displayed_list.length() > 0)
                        {
                            for (int j = 0; j < values_inserted_list.length(); j++)
                            {
                                values_insertedList.add(values_inserted_list.get(j).toString());
                            }
                        }

                        CSSModel cssModel = new CSSModel(
                                cssObject.getString("displayed_text"),
                                cssObject.getString("inserted_text"),
                                cssObject.getString("short_desc"),
                                cssObject.getString("description"),
                                values_displayedList,
                                values_insertedList
                        );
                        cssModelList.add(cssModel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.cssItems = cssModelList;
                break;
            // Font Awesome entries use class_name as both displayed and inserted text, a fixed
            // "Font Awesome" short description, and the unicode field as the description; a fresh
            // local list is used instead of the shared field.
            case 13: // Font Awesome classes
                ArrayList<CodeSuggestionModel> model = new ArrayList<>();
                try
                {
                    JSONObject jsnobject = new JSONObject(readAsset(activity, "suggestion/font_awesome_class_list.json"));
                    JSONArray jsonArray = jsnobject.getJSONArray("font_awesome_class_list");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject fontAwesomeObject = jsonArray.getJSONObject(i);
                        CodeSuggestionModel codeSuggestionModel = new CodeSuggestionModel(
                                fontAwesomeObject.getString("class_name"),
                                fontAwesomeObject.getString("class_name"),
                                "Font Awesome",
                                fontAwesomeObject.getString("unicode"),
                                CodeSuggestionModel.SuggestionType.FONT_AWESOME_class
                        );
                        model.add(codeSuggestionModel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.items = model;
                break;
            // Any other ordinal produces a result holding the shared list, still empty here;
            // onPostExecute has no case for those ordinals, so nothing is published for them.
            default:
                result = new SuggestionResult();
                result.type = (SuggestionType) objects[0];
                result.items = suggestions;
                break;
        }

        return result;
    }

    @Override
    public final void onPostExecute(Object value)
    {
        // AsyncTask hands doInBackground's return value to this method on the main thread, so the
        // cast depends on doInBackground returning a SuggestionResult.
        var result = (SuggestionResult) value;
        super.onPostExecute(result);
        var activity = activityRef.get();
        // The activity may have been closed while parsing ran; in that case the parsed lists are
        // dropped and no static field is changed.
        if (activity == null || activity.isFinishing()) return;

        // The ordinals here match those used in doInBackground; each category is written into a
        // static EditorActivity field, so the lists outlive this activity instance and a later
        // load of the same category replaces them.
        switch (result.type.ordinal())
        {
            case 1:
                List<HTMLAttrModel> attrList = result.attrItems;
                // The null check keeps the static attribute field pointing at a list, so readers
                // of it never see null from this path.
                EditorActivity.htmlAttrSuggestions = (attrList == null) ? new ArrayList<>() : attrList;
                break;

            // HTML tags get two extra snippet entries built from the same template, one listed as
            // html:5 and one as !DOCTYPE:html-5, so either typed prefix reaches the same inserted
            // text.
            case 0:

                int titleResId;
                titleResId = 2131886227;

                // The page's lang attribute comes from the language_code preference and falls back
                // to "en"; the page title comes from a string resource looked up on the activity.
                String language = activity.appPreferences.getString("language_code", "en");
                String title = activity.getString(titleResId);
                // The chained assignment makes htmlTags and EditorActivity.htmlTagSuggestions the
                // same list object, so the adds below, through either name, both land in the
                // published list.
                List<CodeSuggestionModel> htmlTags = EditorActivity.htmlTagSuggestions = result.getItems();
                // concat joins the fixed template around the language and title; for example a
                // language of "en" makes the second template line read html lang="en" inside its
                // angle brackets, and the title text lands between the title tags.
                htmlTags.add(new CodeSuggestionModel("html:5",
                        PreferenceUtils.concat("!DOCTYPE html>\n<html lang=\"", language,
                                "\">\n<head>\n*+<meta charset=\"UTF-8\">\n*+<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n*+<title>",
                                title, "</title>\n</head>\n<body>\n*+*#\n</body>\n</html>"),
                        "snippet", "html5 snippet",
                        CodeSuggestionModel.SuggestionType.HTML_tag));
                // Same inserted text and description as the entry above; only the displayed text
                // differs.
                EditorActivity.htmlTagSuggestions.add(new CodeSuggestionModel("!DOCTYPE:html-5",
                        PreferenceUtils.concat("!DOCTYPE html>\n<html lang=\"", language,
                                "\">\n<head>\n*+<meta charset=\"UTF-8\">\n*+<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n*+<title>",
                                title, "</title>\n</head>\n<body>\n*+*#\n</body>\n</html>"),
                        "snippet", "html5 snippet",
                        CodeSuggestionModel.SuggestionType.HTML_tag));


                break;

            case 12:
                // Like the attribute case, falls back to an empty list so the static property
                // field is never set to null here.
                EditorActivity.cssPropertySuggestions = (result.cssItems == null) ? new ArrayList<>() : result.cssItems;
                break;
            case 5:
                // This case and the ones after it store getItems directly, with no null fallback.
                EditorActivity.cssUnitSuggestions = result.getItems();
                break;
            case 6:
                EditorActivity.cssAtPropertySuggestions = result.getItems();
                break;

            case 7:
                EditorActivity.cssSelectorSuggestions = result.getItems();
                break;

            case 8:
                EditorActivity.bootstrapClassSuggestions = result.getItems();
                break;
            case 13:
                EditorActivity.fontAwesomeSuggestions = result.getItems();
                break;
        }
    }

    // Utility function for asset reading
    public static String readAsset(EditorActivity context, String fileName)
    {
        // Reads the whole asset into memory and decodes it as UTF-8; on any exception the stack
        // trace is logged and null is returned, and the callers' JSON parsing then fails inside
        // their own catch blocks.
        try
        {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call before the
            // stream is closed.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoding is fixed to UTF-8 rather than the platform default, so the suggestion files
            // decode the same way on every device.
            return new String(buffer, StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
