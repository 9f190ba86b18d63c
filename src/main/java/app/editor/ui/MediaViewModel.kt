/*
 * Holds a media tab's display state as MutableStateFlows, each paired with a read-only view that
 * the fragment observes. The constructor builds an EditorFile for the given path and fills the
 * file-derived values: missing flag, size and extension text, preview state and dimensions.
 * updatePreviewState picks how to show the file from its existence, mime type and read-only flag.
 * loadDimensions reads width and height on the IO dispatcher and clears isLoading when it
 * finishes. updateLock carries FileRefreshedEvent values that callers post after the file has been
 * re-read.
 */
package app.editor.ui

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.editor2.EditorFile
import app.misc.ObservableSource
import app.misc.PlainText
import crashlytics.CrashReport
import crashlytics.CrashlyticsServiceImpl
import com.gartera.trebedit.TrebEditApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DecimalFormat

class MediaViewModel(val app: TrebEditApp, mediaTabFilePath: String) : AndroidViewModel(app) {
  val currentFile: EditorFile = EditorFile(mediaTabFilePath, app)
  val fileMissing = MutableStateFlow<Boolean>(false)
  val fileMissingLive = fileMissing.asStateFlow()
  
  /**
   * Starts true and is cleared by the completion handler in loadDimensions, so the fragment keeps
   * the preview hidden until the first dimensions read ends.
   */
  val isLoading = MutableStateFlow<Boolean>(true)
  val loadingLive = isLoading.asStateFlow()

  val needsPermission = MutableStateFlow<Boolean>(false)
  val needsPermissionLive = needsPermission.asStateFlow()
  
  val previewState = MutableStateFlow<PreviewState>(PreviewState.NoPreview)
  val previewStateLive = previewState.asStateFlow()

  /**
   * "--" shows only until the constructor replaces it with the real size.
   */
  val fileSizeText = MutableStateFlow<PlainText>(PlainText("--"))
  val fileSizeLive = fileSizeText.asStateFlow()

  val fileExtensionText = MutableStateFlow<PlainText>(PlainText(""))
  val fileExtensionLive = fileExtensionText.asStateFlow()
  
  val dimensionsText = MutableStateFlow<DimensionsState>(DimensionsState.Unavailable)
  val dimensionsLive = dimensionsText.asStateFlow()

  val updateLock = ObservableSource<FileRefreshedEvent>()

  init {
    fileMissing.value = !currentFile.exists2()
    val size = currentFile.formattedFileSize
    this.fileSizeText.value = PlainText(size)
    val extension = currentFile.fileExtension
    this.fileExtensionText.value = PlainText(extension)
    updatePreviewState()
    loadDimensions()
  }

  /**
   * Groups digits by the default locale. In English, (1920, 1080) gives "1,920x1,080", and null
   * gives "__x__".
   */
  fun formatDimensions(dimensions: Pair<Int, Int>?): PlainText {
    return dimensions?.let {
      val format = DecimalFormat("#,###")
      val width = format.format(it.first)
      val height = format.format(it.second)
      PlainText("$width" + "x$height")
    } ?: PlainText("__x__")
  }

  fun loadDimensions() {
    // The existence and mime-type checks run on viewModelScope's main dispatcher. Only the header
    // or metadata read moves to IO. The file counts as loaded once this is done.
    viewModelScope.launch {
      val file = currentFile
      if (!file.exists2()) {
        // A missing file gives Unavailable, and the completion handler still clears isLoading.
        this@MediaViewModel.dimensionsText.value = DimensionsState.Unavailable
        return@launch
      }

      if (file.getMimeType()!!.startsWith("image/")) {
        fun extractImageDimensionsFromHeaderOnly(): Pair<Int, Int>? {
          val options = BitmapFactory.Options()
          // Only the header is parsed and no bitmap is allocated. A failed decode leaves outWidth
          // and outHeight at -1, and null is returned.
          options.inJustDecodeBounds = true
          try {
            if (file.isLocalFile()) {
              BitmapFactory.decodeFile(file.path, options)
            } else {
              file.openInputStream2()?.use { stream ->
                BitmapFactory.decodeStream(stream, /* outPadding = */ null, options)
              }
            }
            // A width or height that is not positive counts as a failed read and gives null.
            if (options.outWidth <= 0 || options.outHeight <= 0) return null
            return Pair(options.outWidth, options.outHeight)
          } catch (e: Exception) {
            // Failures are reported to the crash reporter and give null, so the coroutine itself
            // does not fail.
            CrashlyticsServiceImpl.getInstance().report(CrashReport("Failed to extract image dimensions for file: $file", e, null))
            e.printStackTrace()
            return null
          }
        }

        val result = withContext(Dispatchers.IO) {
          extractImageDimensionsFromHeaderOnly()
        }
        // Available wraps the text even when result is null, so the fragment shows "__x__" instead
        // of keeping older text.
        this@MediaViewModel.dimensionsText.value = DimensionsState.Available(formatDimensions(result))
      } else if (file.getMimeType()!!.startsWith("video/")) {
        fun extractVideoDimensions(): Pair<Int, Int>? {
          try {
            @Suppress("DEPRECATION") val mediaRetriever = MediaMetadataRetriever()
            try {
            if (file.isLocalFile()) {
              mediaRetriever.setDataSource(file.path)
            } else {
              mediaRetriever.setDataSource(app, file.getUri())
            }
            // A missing or non-numeric width or height gives null.
            val width = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
            val height = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
            return run {
              if (width == null || height == null) return@run null else Pair(width, height)
            }
            } finally {
              // Runs in finally, so the retriever is released whether or not the reads succeed.
              @Suppress("DEPRECATION") mediaRetriever.release()
            }
          } catch (e: Exception) {
            CrashlyticsServiceImpl.getInstance().report(CrashReport("Failed to extract video dimensions for file: $file", e, null))
            e.printStackTrace()
            return null
          }
        }

        val result = withContext(Dispatchers.IO) {
          extractVideoDimensions()
        }
        this@MediaViewModel.dimensionsText.value = DimensionsState.Available(formatDimensions(result))
      } else {
        this@MediaViewModel.dimensionsText.value = DimensionsState.Unavailable
      }
    }.invokeOnCompletion { isLoading.value = false }
  }

  /**
   * Only an existing image file gets a preview: read-only images go to the web view and writable
   * ones to the image view. Missing files and every non-image file, videos included, get
   * NoPreview.
   */
  fun updatePreviewState() {
    val file = currentFile
    
    val res = if (!file.exists2()) {
      PreviewState.NoPreview
    } else {
      val isImage = file.getMimeType()!!.startsWith("image/")
      if (isImage) {
        if (file.isReadOnly()) {
          PreviewState.ImageFallbackToWebview
        } else {
          PreviewState.PreviewImage
        }
      } else {
        PreviewState.NoPreview
      }
    }
    previewState.value = res
  }
}

// The names the media tab reads for the size and extension shown under the preview.
internal val EditorFile.formattedFileSize: String get() = getFormattedSize()
internal val EditorFile.fileExtension: String get() = app.dispatchers.AppUtils.getFileExtension(getFileName(), true)
