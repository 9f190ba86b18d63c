package com.gartera.trebedit

import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData
import com.google.gson.reflect.TypeToken

/**
 * Gson's type of a toolbar item list, for the customized toolbar file.
 */
class ToolbarItemListToken : TypeToken<ArrayList<ToolbarItemData>>()
