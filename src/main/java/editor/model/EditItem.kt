/*
 * Holds one undoable text edit (start offset, text before and after, a mode defaulting to 0,
 * optional replace-all data), serialized with CharSequence fields written through
 * StringSerializer.
 */
package editor.model

import serializers.StringSerializer
import com.gartera.trebedit.ui.custom_views.find_and_replace.model.ReplaceAllData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit SerialName keeps the serialized type name fixed even if the class moves packages.
 */
@Serializable
@SerialName("com.gartera.trebedit.ide.code_editor.core.components.undo_redo_util.model.EditItem")
data class EditItem @JvmOverloads constructor(
        val start: Int,
        @Serializable(with = StringSerializer::class)
        val beforeText: CharSequence?,
        @Serializable(with = StringSerializer::class)
        val afterTxt: CharSequence?,
        val mode: Int = 0,
        val replaceAllData: ReplaceAllData?=null
)
