/*
 * Filters code-completion candidates for the adapter it is bound to. performFiltering reads the
 * request from host.state and picks a candidate source by the category's ordinal. It narrows that
 * source by the typed text to at most 20 entries, lifts up to three recently used items to the
 * top, and wraps the list in a SuggestionResult. Android's Filter runs that step on a worker
 * thread and passes the result to publishResults on the UI thread, which fills host.suggestions
 * and shows, moves or hides the popup. host.state must be set before filter() is called, and
 * host.filteredSuggestions keeps a cache of color values across calls.
 */
package app.suggestion;

import android.content.Context;
import android.view.View;
import android.widget.Filter;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.code_suggestion.model.CSSModel;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.ide.code_suggestion.model.HTMLAttrModel;
import com.gartera.trebedit.ide.editor_toolbar.EditorToolbar;

import app.toolbar.ToolbarState;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SuggestionFilter extends Filter {
    /**
     * Adapter that supplies the request, the recents and the color cache, and that receives the
     * results and the popup changes.
     */
    public final CodeSuggestionAdapter host;

    public SuggestionFilter(CodeSuggestionAdapter host) {
        this.host = host;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        // The typed text. The constraint must not be null, since toString is called on it. Each
        // pass lowercases both sides, so matching ignores case everywhere except the first pass of
        // category 11.
        final String query = constraint.toString();
        final SuggestionContext request = host.state;
        // Its use depends on the category: it is matched against an attribute's belongsTo entries
        // (1), compared with "i" (2), or used to look up the CSS property whose values are listed
        // (4).
        final String ctx = request.query;

        // Stays empty for any ordinal without a branch in the second switch, such as 8 or 10.
        // Those requests end with no suggestions, and the popup is hidden.
        ArrayList<CodeSuggestionModel> filtered = new ArrayList<>();

        // Predefined source candidate lists
        List<CodeSuggestionModel> predefinedGeneralSuggestions = new ArrayList<>();
        // Kept as its own typed list because only category 1 needs each attribute's belongsTo
        // list.
        List<HTMLAttrModel> predefinedHtmlAttrSuggestions = new ArrayList<>();

        // Branches on ordinal, so the order of the SuggestionType constants decides which source
        // each category gets. Reordering or inserting constants shifts every case here and in the
        // next switch.
        switch (request.category.ordinal()) {
            // Most sources are copied into fresh lists. Category 1 uses the shared attribute list
            // directly, which the code below only reads.
            case 0 -> predefinedGeneralSuggestions = new ArrayList<>(EditorActivity.htmlTagSuggestions);
            case 1 -> predefinedHtmlAttrSuggestions = EditorActivity.htmlAttrSuggestions;
            // Categories 2, 3 and 4 read their sources inside their own branches below, and 10 has
            // no branch there, so an empty list is enough.
            case 2, 3, 4, 10 -> predefinedGeneralSuggestions = new ArrayList<>();
            case 5 -> predefinedGeneralSuggestions = new ArrayList<>(EditorActivity.cssUnitSuggestions);
            case 6 -> predefinedGeneralSuggestions = new ArrayList<>(EditorActivity.cssAtPropertySuggestions);
            case 7 -> predefinedGeneralSuggestions = new ArrayList<>(EditorActivity.cssSelectorSuggestions);
            // Categories 9 and 11 filter the caller-supplied request.items. It must be non-null
            // here, because the ArrayList copy constructor throws on null.
            case 9, 11 -> predefinedGeneralSuggestions = new ArrayList<>(request.items);
        }

        // Narrow the candidates down by the query, keeping at most 20 suggestions
        switch (request.category.ordinal()) {
            // Two passes share one counter: prefix matches first, then entries that contain the
            // query elsewhere. With query "ta", "table" comes from the first pass and "meta" from
            // the second.
            case 0 -> {
                int tagsLimitReached = 0;
                List<CodeSuggestionModel> tagsStartingWithQuery = new ArrayList<>();
                for (CodeSuggestionModel tag:predefinedGeneralSuggestions){
                    if (tag.getDisplayedText().toLowerCase().startsWith(query.toLowerCase().trim())){
                        tagsLimitReached++;
                        // The counter rises before the check, so the 21st match reaches 21 and
                        // breaks. The second pass then breaks on its first match, which keeps the
                        // total at 20.
                        if (tagsLimitReached<= 20){tagsStartingWithQuery.add(tag);}
                        else {break;}
                    }
                }
                for (CodeSuggestionModel tag:predefinedGeneralSuggestions){
                    if (!tag.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())&&tag.getDisplayedText().toLowerCase().contains(query.toLowerCase())){
                        tagsLimitReached++;
                        if (tagsLimitReached<=20){tagsStartingWithQuery.add(tag);}
                        else {break;}
                    }
                }
                filtered = new ArrayList<>(tagsStartingWithQuery);
            }
            // An attribute with an empty belongsTo list is offered everywhere. Otherwise it is
            // kept only when one of its entries equals ctx ignoring case, so with ctx "A" an
            // attribute listing "a" qualifies.
            case 1 -> {
                int attrLimitReached = 0;
                List<HTMLAttrModel> attrsStartingWithQuery = new ArrayList<>();
                for (HTMLAttrModel attr:predefinedHtmlAttrSuggestions){
                    if (attr.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())){
                        if (!attr.getBelongsTo().isEmpty()){
                            for (int x=0; x<attr.getBelongsTo().size(); x++){
                                if (attr.getBelongsTo().get(x).equalsIgnoreCase(ctx)){
                                    attrLimitReached++;
                                    // This break leaves only the belongsTo loop. The outer loop
                                    // goes on, but nothing more is added once the counter is past
                                    // 20.
                                    if (attrLimitReached<= 20){attrsStartingWithQuery.add(attr);}
                                    else {break;}
                                }
                            }
                        }else{
                            attrLimitReached++;
                            if (attrLimitReached<= 20){attrsStartingWithQuery.add(attr);}
                            else {break;}
                        }
                    }
                }
                // Second pass: adds attributes that contain the query without starting with it,
                // under the same belongsTo rule and the same counter.
                for (HTMLAttrModel attr:predefinedHtmlAttrSuggestions){
                    if (!attr.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())&&attr.getDisplayedText().toLowerCase().contains(query.toLowerCase())){
                        if (!attr.getBelongsTo().isEmpty()){
                            for (int x=0; x<attr.getBelongsTo().size(); x++){
                                if (attr.getBelongsTo().get(x).equalsIgnoreCase(ctx)){
                                    attrLimitReached++;
                                    if (attrLimitReached<= 20){
                                        attrsStartingWithQuery.add(attr);
                                    }else{break;}
                                }
                            }
                        }else{
                            attrLimitReached++;
                            if (attrLimitReached<= 20){attrsStartingWithQuery.add(attr);}
                            else {break;}
                        }
                    }
                }
                filtered = new ArrayList<>(attrsStartingWithQuery);
            }
            case 2 -> {
                int fontAwesomeCount;
                int htmlClassLimitReached = 0;
                List<CodeSuggestionModel> classesStartingWithQuery = new ArrayList<>();
                // Font Awesome entries are offered only when the setting is on and ctx is
                // "i", ignoring case and surrounding spaces.
                if (CodeSuggestionAdapter.fontAwesomeEnabled&&ctx.trim().equalsIgnoreCase("i")){
                    ArrayList<CodeSuggestionModel> fontAwesomeClasses = new ArrayList<>(EditorActivity.fontAwesomeSuggestions);

                    for (CodeSuggestionModel htmlClass:fontAwesomeClasses){
                        // An entry equal to the trimmed query is skipped, so a class typed in full
                        // is not offered again.
                        if (htmlClass.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())&&!htmlClass.getDisplayedText().toLowerCase().equalsIgnoreCase(query.trim())){
                            htmlClassLimitReached++;
                            if (htmlClassLimitReached<=20){
                                classesStartingWithQuery.add(htmlClass);
                            }else{
                                break;
                            }
                        }
                    }
                    // Substring pass. Prefix matches are skipped because the first pass already
                    // handled them.
                    for (CodeSuggestionModel htmlClass1:fontAwesomeClasses){
                        if (htmlClass1.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())){
                            continue;
                        }
                        if (htmlClass1.getDisplayedText().toLowerCase().contains(query.toLowerCase())&&!htmlClass1.getDisplayedText().toLowerCase().equalsIgnoreCase(query.trim())){
                            htmlClassLimitReached++;
                            if (htmlClassLimitReached<=20){
                                classesStartingWithQuery.add(htmlClass1);
                            }else{
                                break;
                            }
                        }
                    }
                    // Can reach 21 when the limit broke a loop, which leaves no room for Bootstrap
                    // classes. With 5 Font Awesome matches, up to 15 Bootstrap classes can follow.
                    fontAwesomeCount = htmlClassLimitReached;
                }else {
                    fontAwesomeCount = 0;
                }

                // The count carries over, so Font Awesome and Bootstrap classes share one limit of
                // 20, Font Awesome first.
                int classLimitReached = fontAwesomeCount;
                // Bootstrap candidates go through the same prefix-then-substring passes and the
                // same exact-match exclusion as the Font Awesome ones.
                ArrayList<CodeSuggestionModel> bootstrapClasses = new ArrayList<>(EditorActivity.bootstrapClassSuggestions);
                for (CodeSuggestionModel generalSugg:bootstrapClasses){
                    if (generalSugg.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())&&!generalSugg.getDisplayedText().toLowerCase().equalsIgnoreCase(query.trim())){
                        classLimitReached++;
                        if (classLimitReached<=20){
                            classesStartingWithQuery.add(generalSugg);
                        }else{
                            break;
                        }
                    }
                }
                for (CodeSuggestionModel generalSugg1:bootstrapClasses){
                    if (generalSugg1.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())){
                        continue;
                    }
                    if (generalSugg1.getDisplayedText().toLowerCase().contains(query.toLowerCase())&&!generalSugg1.getDisplayedText().toLowerCase().equalsIgnoreCase(query.trim())){
                        classLimitReached++;
                        if (classLimitReached<=20){
                            classesStartingWithQuery.add(generalSugg1);
                        }else{
                            break;
                        }
                    }
                }
                filtered = new ArrayList<>(classesStartingWithQuery);
            }
            case 3 -> {
                int cssPropertiesLimitReached = 0;
                List<CodeSuggestionModel> cssPropertiesStartingWithQuery = new ArrayList<>();
                // Property models are read straight from the shared list and converted into plain
                // CodeSuggestionModel entries of type CSS_property.
                for (CSSModel css:EditorActivity.cssPropertySuggestions){
                    if (css.getDisplayedText().toLowerCase().startsWith(query.toLowerCase().trim())){
                        // The 21st match breaks before it is added. The count carries into the
                        // substring pass.
                        cssPropertiesLimitReached++;
                        if (cssPropertiesLimitReached>20){
                            break;
                        }
                        cssPropertiesStartingWithQuery.add(new CodeSuggestionModel(css.getDisplayedText(), css.getInsertedText(), css.getShortDesc(), css.getDescription(), CodeSuggestionModel.SuggestionType.CSS_property));
                    }
                }
                // Substring pass for properties that contain the query but do not start with it.
                // It stops at once if the prefix pass already broke at 21.
                for (CSSModel css:EditorActivity.cssPropertySuggestions){
                    if (css.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())){
                        continue;
                    }else if (css.getDisplayedText().toLowerCase().contains(query.toLowerCase())){
                        cssPropertiesLimitReached++;
                        if (cssPropertiesLimitReached>20){
                            break;
                        }
                        cssPropertiesStartingWithQuery.add(new CodeSuggestionModel(css.getDisplayedText(), css.getInsertedText(), css.getShortDesc(), css.getDescription(), CodeSuggestionModel.SuggestionType.CSS_property));
                    }
                }
                filtered = new ArrayList<>(cssPropertiesStartingWithQuery);
            }
            // Lists the allowed values of the property named by ctx. The break statements below
            // leave the switch with filtered still empty. That happens when no property's
            // displayed text equals the trimmed ctx, or when its two value lists differ in length.
            case 4 -> {
                CSSModel cssModel = null;
                for (CSSModel css:EditorActivity.cssPropertySuggestions){
                    if (css.getDisplayedText().toLowerCase().equalsIgnoreCase(ctx.trim())){
                        cssModel = css;
                        break;
                    }
                }
                if (cssModel == null){
                    break;
                }
                List<String> insertedValuesList = cssModel.getInsertedValuesList();
                List<String> displayedValuesList = cssModel.getDisplayedValuesList();
                // Displayed and inserted values are paired by index, so lists of different lengths
                // give no suggestions rather than mismatched pairs.
                if (displayedValuesList.size()!=insertedValuesList.size()){
                    break;
                }
                ArrayList<CodeSuggestionModel> cssValuesStartingWithQuery = new ArrayList<>();
                for (int i=0; i<displayedValuesList.size(); i++){
                    String insertedValue = insertedValuesList.get(i);
                    // An ordinary value keeps its inserted text as its description. A
                    // "&#color_picker" entry is dropped, and a "&#color_values" entry expands into
                    // the cached color set.
                    if (!insertedValue.equals("&#color_picker")&&!insertedValue.equals("&#color_values")){
                        cssValuesStartingWithQuery.add(new CodeSuggestionModel(displayedValuesList.get(i), insertedValuesList.get(i), "value", insertedValue, CodeSuggestionModel.SuggestionType.CSS_value));
                    }else if (insertedValue.equals("&#color_values")){
                        // Color values are built once and cached
                        if (host.filteredSuggestions==null||host.filteredSuggestions.isEmpty()){
                            // The cached set is ordered: color picker, transparent, currentColor,
                            // the named colors from the asset, four color-function templates, then
                            // initial.
                            host.filteredSuggestions = new ArrayList<>();
                            int y=0;
                            host.filteredSuggestions.clear();
                            Context context = host.context;
                            host.filteredSuggestions.add(new CodeSuggestionModel(context.getString(R.string.color_picker), "", context.getString(R.string.color_picker_desc), context.getString(R.string.color_picker), CodeSuggestionModel.SuggestionType.COLOR_PICKER));
                            host.filteredSuggestions.add(new CodeSuggestionModel("transparent", "transparent", "value", "transparent", CodeSuggestionModel.SuggestionType.DEFAULT));
                            host.filteredSuggestions.add(new CodeSuggestionModel("currentColor", "currentColor", "value", "currentColor", CodeSuggestionModel.SuggestionType.DEFAULT));
                            try {
                                String json;
                                try {
                                    // Reads the whole asset in one read, sized by available(). If
                                    // opening fails, json is null and parsing fails. The outer
                                    // catch then skips the named colors, and the entries after
                                    // them are still added.
                                    InputStream stream = context.getAssets().open("suggestion/supported_color_names.json");
                                    byte[] bytes = new byte[stream.available()];
                                    stream.read(bytes);
                                    stream.close();
                                    json = new String(bytes, StandardCharsets.UTF_8);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    json = null;
                                }
                                JSONObject obj = new JSONObject(json);
                                JSONArray jsonArray = obj.getJSONArray("supported_color_names");
                                // Expects an object whose supported_color_names array holds
                                // objects with color_name and color_hex_value. A malformed entry
                                // ends the loop through the outer catch, and the colors added
                                // before it are kept.
                                while (y < jsonArray.length()) {
                                    JSONObject color = jsonArray.getJSONObject(y);
                                    String colorName = color.getString("color_name");
                                    String colorHexValue = color.getString("color_hex_value");
                                    // The name serves as displayed, inserted and description text,
                                    // and the hex value is carried as extra data.
                                    host.filteredSuggestions.add(new CodeSuggestionModel(colorName, colorName, "", colorName, CodeSuggestionModel.SuggestionType.COLOR).setExtraData(colorHexValue));
                                    y++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String immCssValuesSampleDesc = context.getString(R.string.imm_css_value_desc);
                            host.filteredSuggestions.add(new CodeSuggestionModel("rgb(,,,)", "rgb(*#,,,)", immCssValuesSampleDesc, "rgb(*#,,,)", CodeSuggestionModel.SuggestionType.DEFAULT));
                            host.filteredSuggestions.add(new CodeSuggestionModel("rgba(,,,,)", "rgba(*#,,,,)", immCssValuesSampleDesc, "rgba(*#,,,,)", CodeSuggestionModel.SuggestionType.DEFAULT));
                            host.filteredSuggestions.add(new CodeSuggestionModel("hsl(,,,)", "hsl(*#,,,)", immCssValuesSampleDesc, "hsl(*#,,,)", CodeSuggestionModel.SuggestionType.DEFAULT));
                            host.filteredSuggestions.add(new CodeSuggestionModel("hsla(,,,,)", "hsla(*#,,,,)", immCssValuesSampleDesc, "hsla(*#,,,,)", CodeSuggestionModel.SuggestionType.DEFAULT));
                            host.filteredSuggestions.add(new CodeSuggestionModel("initial", "initial", "value", "initial", CodeSuggestionModel.SuggestionType.DEFAULT));
                        }
                        // The cache is added as it stands, so later calls reuse the same model
                        // objects.
                        cssValuesStartingWithQuery.addAll(host.filteredSuggestions);
                    }
                }
                // Values are narrowed by prefix only, with no substring pass and no exact-match
                // exclusion, and are capped at 20.
                int cssValuesLimitReached = 0;
                List<CodeSuggestionModel> cssValuesMatchingQuery = new ArrayList<>();
                for (CodeSuggestionModel value:cssValuesStartingWithQuery){
                    if (value.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())){
                        cssValuesLimitReached++;
                        if (cssValuesLimitReached<=20){
                            cssValuesMatchingQuery.add(value);
                        }else{
                            break;
                        }
                    }
                }
                filtered = new ArrayList<>(cssValuesMatchingQuery);
            }
            // The lists loaded for ordinals 5, 6 and 7 get prefix matches on the trimmed query,
            // minus any entry equal to it, capped at 20.
            case 5, 6, 7 -> {
                int cssEndTagsLimitReached = 0;
                List<CodeSuggestionModel> cssEndTagsStartingWithQuery = new ArrayList<>();
                for (CodeSuggestionModel suggestion : predefinedGeneralSuggestions) {
                    if (suggestion.getDisplayedText().toLowerCase().startsWith(query.toLowerCase().trim()) && !suggestion.getDisplayedText().toLowerCase().equalsIgnoreCase(query.trim())) {
                        cssEndTagsLimitReached++;
                        if (cssEndTagsLimitReached <= 20) {
                            cssEndTagsStartingWithQuery.add(suggestion);
                        } else {
                            break;
                        }
                    }
                }
                filtered = new ArrayList<>(cssEndTagsStartingWithQuery);
            }
            // A prefix pass and then a substring pass over request.items. Unlike most other
            // categories, an entry equal to the query is still offered.
            case 9 -> {
                int phpLimitReached = 0;
                List<CodeSuggestionModel> phpStartingWithQuery = new ArrayList<>();
                for (CodeSuggestionModel phpSugg:predefinedGeneralSuggestions){
                    if (phpSugg.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())){
                        phpLimitReached++;
                        if (phpLimitReached<=20){
                            phpStartingWithQuery.add(phpSugg);
                        }else{
                            break;
                        }
                    }
                }
                for (CodeSuggestionModel phpSugg1:predefinedGeneralSuggestions){
                    if (phpSugg1.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())){
                        continue;
                    }
                    if (phpSugg1.getDisplayedText().toLowerCase().contains(query.toLowerCase())){
                        phpLimitReached++;
                        if (phpLimitReached<=20){
                            phpStartingWithQuery.add(phpSugg1);
                        }else{
                            break;
                        }
                    }
                }filtered = new ArrayList<>(phpStartingWithQuery);
            }
            case 11 -> {
                int itemsLimitReached = 0;
                List<CodeSuggestionModel> itemsStartingWithQuery = new ArrayList<>();
                // Case-sensitive prefix matches first, then case-insensitive ones, then substring matches
                for (CodeSuggestionModel item:predefinedGeneralSuggestions){
                    if (item.getDisplayedText().startsWith(query)&&!item.getDisplayedText().toLowerCase().equalsIgnoreCase(query.trim())){
                        itemsLimitReached++;
                        if (itemsLimitReached<=20){
                            itemsStartingWithQuery.add(item);
                        }else{
                            break;
                        }
                    }
                }
                // The contains check keeps an item taken by the case-sensitive pass from being
                // added again.
                for (CodeSuggestionModel item:predefinedGeneralSuggestions){
                    if (!itemsStartingWithQuery.contains(item)&&item.getDisplayedText().toLowerCase().startsWith(query.toLowerCase())&&!item.getDisplayedText().toLowerCase().equalsIgnoreCase(query.trim())){
                        itemsLimitReached++;
                        if (itemsLimitReached<=20){
                            itemsStartingWithQuery.add(item);
                        }else{
                            break;
                        }
                    }
                }
                // With query "Ma", "Map" comes from the first pass, "mark" from the second and
                // "Email" from the third.
                for (CodeSuggestionModel item:predefinedGeneralSuggestions){
                    if (!itemsStartingWithQuery.contains(item)&&item.getDisplayedText().toLowerCase().contains(query.toLowerCase())&&!item.getDisplayedText().toLowerCase().equalsIgnoreCase(query.trim())){
                        itemsLimitReached++;
                        if (itemsLimitReached<=20){
                            itemsStartingWithQuery.add(item);
                        }else{
                            break;
                        }
                    }
                }
                filtered = new ArrayList<>(itemsStartingWithQuery);
            }
        }

        // Get recently used suggestions
        List<String> recents = (List<String>) host.usageMap.get(request.category);
        if (recents == null) {
            recents = new ArrayList<>();
        }
        int recentsFound = 0;

        // Remove recent suggestions from this filtered suggestion and show it at top
        for (int i=recents.size()-1; i>=0; i--){
            for (CodeSuggestionModel suggestion:filtered){
                if (suggestion.getDisplayedText().equalsIgnoreCase(recents.get(i))){
                    // The break right after changing the list stops the for-each before its
                    // iterator is used again, which would otherwise throw
                    // ConcurrentModificationException.
                    filtered.remove(suggestion);
                    filtered.add(0, suggestion);
                    recentsFound++;
                    break;
                }
            }
            if (recentsFound >= 3) break;
        }

        FilterResults results = new FilterResults();
        // The result carries the query and category together with the list, so publishResults can
        // hand all three to the adapter.
        SuggestionResult out = new SuggestionResult();
        out.suggestions = filtered;
        out.category = request.category;
        out.query = query;
        results.values = out;
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // A null result leaves host.suggestions as it was, so the empty check below acts on the
        // previous list.
        if (results != null && results.values != null) {
            final SuggestionResult output = (SuggestionResult) results.values;
            host.suggestions.clear();
            host.suggestions.addAll(output.suggestions);
            // Each new list resets the selection to the first row and gives the adapter this
            // pass's query and category.
            host.adapter.selectedPosition = 0;
            host.adapter.prefix = output.query;
            host.adapter.suggestionKind = output.category;
            host.adapter.notifyDataSetChanged();
        }
        if (host.suggestions.isEmpty()) {
            host.hidePopup();
        } else {
            // A floating popup is repositioned on every update, while a fixed one keeps its place.
            if (!host.isTypeFixed) {
                host.positionPopup();
            }
            // Visibility changes only on the first show after the view was hidden. In fixed mode,
            // a visible editor toolbar is set to a temporary minimized state.
            if (host.recyclerView.getVisibility() != View.VISIBLE) {
                host.recyclerView.setVisibility(View.VISIBLE);
                if (host.isTypeFixed) {
                    EditorToolbar tb = host.editorToolbar;
                    if (tb != null && tb.getState() == ToolbarState.VISIBLE) {
                        tb.setTempToolbarState(ToolbarState.MINIMIZED);
                    }
                } else {
                    host.positionPopup();
                }
            }
            // Set only when suggestions are showing.
            host.isDisplayed = true;
        }
    }
}
