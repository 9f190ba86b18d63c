/*
 * A zero-argument function object whose invoke casts the stored receiver according to kind and
 * runs one of several unrelated actions. Kind 0 hashes a descriptor's type parameters, and kind 1
 * builds an object descriptor named kotlin.Unit. Kinds 2 and 3 resolve DataStore files, and kind 6
 * attaches a tab fragment to its activity. Any kind not listed falls to the last branch. Each kind
 * must come with a receiver of the matching type, or the cast throws ClassCastException.
 */
package app.serial.internal

import X.i_2
import androidx.datastore.core.SingleProcessDataStore
import androidx.lifecycle.g0_2
import androidx.lifecycle.h_2
import androidx.lifecycle.p0_2
import app.editor.tab.BaseTabFragment
import app.lambdas.ClassBuilderBlock
import app.sync.PreferenceStore
import com.gartera.trebedit.EditorActivity
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.internal.hashCodeImpl

class DispatchLambda(
  private val receiver: Any?,
  private val kind: Int,
) : () -> Any?, Lambda<Any?>(0) {
  override fun invoke(): Any? =
    when (kind) {
      0 ->
        with(receiver as ClassSerialDescriptorImpl) {
          hashCodeImpl(typeParameterDescriptors)
        }

      // Builds the descriptor for Unit as an OBJECT with no type parameters. The element count is
      // whatever the builder block added.
      1 -> {
        val structureKind = StructureKind.OBJECT
        val typeParameters = arrayOf<SerialDescriptor>()
        val builderAction = ClassBuilderBlock(receiver, 4)
        // Guards on a non-blank name and a non-CLASS kind. With the fixed values used here,
        // neither check can fail.
        require(!"kotlin.Unit".isBlank()) { "Blank serial names are prohibited" }
        require(structureKind != StructureKind.CLASS) {
          "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
        }
        val builder = ClassSerialDescriptorBuilder("kotlin.Unit")
        builderAction.invoke(builder)
        ClassSerialDescriptorImpl(
          "kotlin.Unit",
          structureKind,
          builder.elementNames.size,
          typeParameters.toList(),
          builder,
        )
      }

      2 ->
        with(receiver as SingleProcessDataStore<*>) {
          // Reserves the absolute path in a shared set while holding the lock. A second store
          // opening the same path makes error throw IllegalStateException.
          val file = produceFile()
          val path = file.absolutePath
          synchronized(SingleProcessDataStore.activeFilesLock) {
            val set = SingleProcessDataStore.activeFiles
            if (set.contains(path)) {
              error(
                "There are multiple DataStores active for the same file: $file. " +
                    "You should either maintain your DataStore as a singleton or confirm " +
                    "that there is no two DataStore's active on the same file (by " +
                    "confirming that the scope is cancelled).",
              )
            }
            set.add(path)
          }
          file
        }

      3 ->
        with(receiver as () -> File) {
          val file = invoke()
          // Example: settings.preferences_pb yields preferences_pb and passes, while settings.json
          // yields json and check throws IllegalStateException.
          val extension = file.name.substringAfterLast(".", missingDelimiterValue = "")
          check(extension == "preferences_pb") {
            "File extension for file: $file does not match required extension for " +
            "Preferences file: preferences_pb"
          }
          file
        }

      4 ->
        with(receiver as h_2) {
          n = null
          Unit
        }

      5 ->
        with(receiver as p0_2) {
          g0_2.g(this)
        }
      6 ->
        with(receiver as BaseTabFragment){
          // The host activity is looked up once and stored. If the fragment has no activity yet,
          // nothing is added and the next call tries again.
          if (editorActivity == null) {
            val hostActivity = activity
            if (hostActivity != null){
              editorActivity = hostActivity as EditorActivity
            }
          }
          editorActivity?.addTab(this)
          // Returns Unit so this branch yields a value for the Any? result.
          Unit
        }
      else ->
        with(receiver as i_2) {
          PreferenceStore(this)
        }
    }
}
