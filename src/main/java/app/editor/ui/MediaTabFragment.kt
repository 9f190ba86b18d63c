/*
 * Shows one media file in an editor tab, either as an image in an image view or as a page in a web
 * view, with its size, extension and dimensions in an info area. onCreateView finds or creates a
 * MediaViewModel in a per-tab ViewModelStore kept by the editor activity, so the model outlives
 * the fragment's view. onViewCreated then binds the model's state flows to the views. Lifecycle
 * callbacks, permission and activity results, and tab moves update the model's flags and texts.
 * Posting a FileRefreshedEvent to updateLock makes the observer reload both the web view and the
 * image, and web view state is saved and restored with the fragment's instance state.
 */
package app.editor.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.dispatchers.AppUtils
import app.editor.tab.BaseTabFragment2
import app.editor.MultiModeWebViewClient
import settings.SettingsViewModel as EditorSharedViewModel
import app.editor2.EditorFile
import app.misc.PlainText
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.TrebEditApp
import java.util.Locale

/**
 * A fragment specifically to deal with viewing media files (such as an image).
 */
class MediaTabFragment : BaseTabFragment2() {
  /**
   * Set from the "media_file_path" argument in onTabCreate and replaced in onTabMoved.
   * onCreateView and the edit button use it with !!, so the tab needs that argument before its
   * view is built.
   */
  private var filePath: String? = null

  override fun onTabCreate(savedInstanceState: Bundle?) {
    super.onTabCreate(savedInstanceState)

    if (arguments != null) {
      this.filePath = arguments!!.getString("media_file_path")
    }
  }

  override fun getFilePath(): String {
    // Falls back to the argument, and then to an empty string, while filePath is still unset, so
    // callers always get a String.
    return filePath ?: if (arguments == null) "" else arguments!!.getString("media_file_path", "")!!
  }

  override fun refreshTabs() {
    // Marks the file missing and recomputes the preview state. onResume later clears the flag and
    // rebuilds every shown value once exists2() finds the file again.
    viewModel.fileMissing.value = true
    viewModel.updatePreviewState()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Request code 1 is the external edit started by the edit button. Any other code goes to
    // handlePermissionResult.
    if (requestCode == 1) {
      // A cancelled edit, or one with no result intent, leaves the tab as it is. Otherwise the
      // file is re-read so that size and dimensions follow the edited image, and the posted event
      // reloads both views.
      if (data != null && resultCode != Activity.RESULT_CANCELED) {
        try {
          val file = viewModel.currentFile
          file.refresh()
          viewModel.fileSizeText.value = PlainText(file.formattedFileSize)
          viewModel.loadDimensions()
          viewModel.updateLock.postValue(FileRefreshedEvent)
        } catch (e: Exception) {
          Toast.makeText(context, getString(R.string.could_not_load_the_new_image), Toast.LENGTH_LONG).show()
          e.printStackTrace()
        }
      }
    } else {
      handlePermissionResult(requestCode)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // apply the user's chosen app language
    val sharedPref = requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
    // A missing key and a stored null both become "notSet", which is then mapped to English. Any
    // other stored value is used as the language tag as it is.
    var currentLanguage = sharedPref.getString("language_code", "notSet")
    if (currentLanguage == null) {
      currentLanguage = "notSet"
    }
    if (currentLanguage == "notSet") {
      currentLanguage = "en"
    }
    val locale = Locale(currentLanguage)
    // Changing the default locale and this context's resources makes strings resolved from them
    // after this point, including those in the layout inflated below, use the chosen language.
    Locale.setDefault(locale)
    val resources = requireContext().resources
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    resources.updateConfiguration(configuration, resources.displayMetrics)

    val root = inflater.inflate(R.layout.fragment_media, container, false)

    // mediaFile decides through isLocalFile() whether the web view URL needs a file scheme. The
    // view model holds its own EditorFile for the same path.
    mediaFile = EditorFile(filePath, requireContext())

    // get some references to our views
    previewImage = root.findViewById(R.id.media_preview)
    fileSizeView = root.findViewById(R.id.media_filesize)
    fileExtensionView = root.findViewById(R.id.media_file_extension)
    webView = root.findViewById<WebView>(R.id.webview)
    previewContainer = root.findViewById(R.id.media_preview_container)
    infoContainer = root.findViewById(R.id.media_info_container)
    dimensionsView = root.findViewById(R.id.media_dimensions)
    saveAsView = root.findViewById(R.id.media_save_as)
    infoLayout = root.findViewById(R.id.media_image_info)
    infoTextView = infoLayout.findViewById(R.id.image_info_textview)

    // prepare our click listeners
    previewImage.setOnClickListener(View.OnClickListener {
      // Tapping the preview toggles the info panel, and tapping the njobs view hides it.
      infoLayout.isVisible = !infoLayout.isVisible
    })
    root.findViewById<View>(R.id.media_preview_njobs).setOnClickListener(View.OnClickListener {
      infoLayout.isVisible = false
    })
    saveAsView.setOnClickListener(View.OnClickListener {
      // editorListener must be attached when this is clicked, or the !! throws.
      editorListener!!.onTabSaveAs(getTabId())
    })
    root.findViewById<View>(R.id.media_reload).setOnClickListener(View.OnClickListener {
      val parentActivity = activity as EditorActivity

      parentActivity.reloadTab(this.getTabId())
    })
    // Edit externally: the editing app gets a FileProvider content URI; its result comes back to
    // onActivityResult with request code 1.
    root.findViewById<View>(R.id.media_edit).setOnClickListener(View.OnClickListener {
      try {
        // The receiving app gets the content URI with read and write grants, plus the plain file
        // URI in the "output" extra.
        val file = File(filePath!!)
        val fromFile = Uri.fromFile(File(filePath!!))
        val contentUri = FileProvider.getUriForFile(requireContext(), "com.gartera.trebedit.fileprovider", file)
        val intent = Intent(Intent.ACTION_EDIT)
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(contentUri, "image/*")
        intent.putExtra("app-id", requireActivity().packageName)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("output", fromFile)
        startActivityForResult(intent, 1)
      } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        Toast.makeText(context, getString(R.string.no_app_available_to_edit_the_image), Toast.LENGTH_SHORT).show()
      } catch (e: Exception) {
        Toast.makeText(context, getString(R.string.error_editing_the_image_externally), Toast.LENGTH_SHORT).show()
      }
    })

    val editorViewModel = ViewModelProvider(requireActivity()).get(EditorSharedViewModel::class.java)
    // The activity-scoped settings model's fullscreen mode hides the info container. Observing
    // with viewLifecycleOwner stops updates once this view is destroyed.
    editorViewModel.getFullscreenMode().observe(viewLifecycleOwner) { fullscreen ->
      infoContainer.isVisible = !fullscreen
    }

    // each tab keeps its view model in its own store held by the editor activity
    val editorActivity = activity as EditorActivity
    val stores = editorActivity.tabViewModelStores
    // The store is created on first use and reused after that, so a recreated fragment for the
    // same tab id gets back the same MediaViewModel with its state.
    var store = stores[getTabId()]
    if (store == null) {
      store = ViewModelStore()
      stores[getTabId()] = store
    }
    // The path is copied into a val for the initializer to capture. The factory only runs when the
    // store has no MediaViewModel yet, so a later path change never reaches an existing model this
    // way.
    val mediaTabFilePath: String = filePath!!
    val factory = viewModelFactory {
      initializer {
        MediaViewModel(this[APPLICATION_KEY] as TrebEditApp, mediaTabFilePath)
      }
    }
    viewModel = ViewModelProvider(store, factory, defaultViewModelCreationExtras).get(MediaViewModel::class.java)

    val webSettings: WebSettings? = webView.settings
    webSettings!!.setSupportZoom(true)
    webSettings.setBuiltInZoomControls(true)
    webSettings.setDisplayZoomControls(false)
    // An initial scale of 1 with overview mode and a wide viewport starts the page zoomed out to
    // fit. Pinch zoom stays on while the on-screen zoom buttons are hidden.
    webView.setInitialScale(1)
    webSettings.setAllowFileAccess(true)
    webSettings.setAllowContentAccess(true)
    webSettings.setLoadWithOverviewMode(true)
    webSettings.setUseWideViewPort(true)
    webSettings.setJavaScriptEnabled(true)

    webView.webChromeClient = PlainChromeClient()
    webView.webViewClient = MultiModeWebViewClient(this, 4)

    try {
      webView.visibility = View.VISIBLE
      webView.loadUrl(if (mediaFile.isLocalFile() && !filePath!!.startsWith("file://")) "file://" + filePath else filePath!!)
    } catch (e: Exception) {
      Toast.makeText(context, getString(R.string.file_may_no_longer_exist), Toast.LENGTH_SHORT).show()
      webView.visibility = View.INVISIBLE
      e.printStackTrace()
    }

    return root
  }

  override fun onDetach() {
    // The isInitialized check covers a fragment that detaches without ever having built its view.
    if (this::webView.isInitialized) {
      webView.destroy()
    }

    super.onDetach()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    handlePermissionResult(requestCode)
  }

  override fun onResume() {
    super.onResume()

    val file = viewModel.currentFile
    // if no longer needs permission, then hide the unable-to-load-file UI
    if (viewModel.needsPermission.value) {
      if (AppUtils.hasStoragePermission(viewModel.app) || AppUtils.isInPrivateDirectory(file, viewModel.app)) {
        viewModel.needsPermission.value = false
      }
    }

    // A file marked missing that now exists is re-read, and every shown value is rebuilt. The
    // posted event reloads the web view and the image.
    if (viewModel.fileMissing.value && file.exists2()) {
      file.refresh()
      viewModel.updateLock.postValue(FileRefreshedEvent)

      viewModel.fileMissing.value = false
      viewModel.fileSizeText.value = PlainText(file.formattedFileSize)
      viewModel.fileExtensionText.value = PlainText(file.fileExtension)
      viewModel.updatePreviewState()
      viewModel.loadDimensions()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    if (this::webView.isInitialized) {
      // Saves web view history into the fragment's state so that onViewStateRestored can bring it
      // back.
      webView.saveState(outState)
    }
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The preview shows once the file is loaded, unless it is missing or needs permission. Hidden,
    // it keeps its place in the layout, so its image has a size when it shows.
    val showPreview = Observer<Boolean> {
      val shown = !viewModel.fileMissing.value && !viewModel.needsPermission.value && !viewModel.isLoading.value
      previewContainer.visibility = if (shown) View.VISIBLE else View.INVISIBLE
    }
    // All three flows share one observer, which ignores its argument and reads all current values,
    // so a change in any of them re-checks the whole condition.
    viewModel.fileMissingLive.asLiveData().observe(viewLifecycleOwner, showPreview)
    viewModel.needsPermissionLive.asLiveData().observe(viewLifecycleOwner, showPreview)
    viewModel.loadingLive.asLiveData().observe(viewLifecycleOwner, showPreview)

    // ImageFallbackToWebview shows the web view and leaves the image view as it is. PreviewImage
    // hides the web view and points the image view at the file. NoPreview hides the web view.
    viewModel.previewStateLive.asLiveData().observe(viewLifecycleOwner) {
      when (it) {
        is PreviewState.ImageFallbackToWebview -> webView.setVisibility(View.VISIBLE)
        is PreviewState.PreviewImage -> { webView.setVisibility(View.GONE); previewImage.setImageURI(viewModel.currentFile.getUri()) }
        is PreviewState.NoPreview -> webView.setVisibility(View.GONE)
      }
    }

    viewModel.fileSizeLive.asLiveData().observe(viewLifecycleOwner) {
      fileSizeView.setText(it.resolve(fileSizeView.getContext()))
    }

    viewModel.fileExtensionLive.asLiveData().observe(viewLifecycleOwner) {
      fileExtensionView.setText(it.resolve(fileExtensionView.getContext()))
    }

    viewModel.dimensionsLive.asLiveData().observe(viewLifecycleOwner) {
      // Unavailable leaves the last dimensions text in place.
      if (it is DimensionsState.Available) {
        dimensionsView.setText(it.text.resolve(dimensionsView.getContext()))
      }
    }

    // updateLock carries the refresh events posted by onActivityResult, onResume and
    // handlePermissionResult. Each event reloads the web view.
    viewModel.updateLock.observe(viewLifecycleOwner) {
      webView.reload()
      // The image view reads the file again too (the same uri set twice is not read again).
      if (viewModel.previewState.value is PreviewState.PreviewImage) {
        previewImage.setImageURI(null)
        previewImage.setImageURI(viewModel.currentFile.getUri())
      }
    }
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)

    if (savedInstanceState != null) {
      if (this::webView.isInitialized) {
        // This runs after onCreateView has already loaded the file URL, so restored history
        // replaces that page.
        webView.restoreState(savedInstanceState)
      }
    }
  }

  override fun onTabRenamed(tabId: String, simpleFileName: String, filePathOrContent: String) {
    throw UnsupportedOperationException("This media tab does not yet support saveAs operation as it has not yet been implemented")
  }

  override fun onTabMoved(tabId: String, newFilePath: String, mediaFileFormat: String) {
    // store the new file path, and load the new file
    this.filePath = newFilePath
    // Both the view model's file and mediaFile are moved to the new path. Moving only one would
    // leave the shown texts and the web view URL pointing at different files.
    val file = viewModel.currentFile
    file.setFilePath(newFilePath)
    viewModel.fileSizeText.value = PlainText(file.formattedFileSize)
    viewModel.fileExtensionText.value = PlainText(file.fileExtension)
    viewModel.updatePreviewState()
    viewModel.loadDimensions()
    mediaFile.setFilePath(newFilePath)
    webView.loadUrl(if (mediaFile.isLocalFile() && !filePath!!.startsWith("file://")) "file://" + filePath else filePath!!)

    // as the current 'filePath' could be accessed from the fragment arguments,
    // update it as well to maintain consistency
    val fileArguments = arguments ?: Bundle()
    fileArguments.putString("media_file_path", newFilePath)
    arguments = fileArguments

    // The rebuilt tab info goes to the editor listener, which must be attached.
    val tabInfo = buildTab(newFilePath)
    editorListener!!.onTabInfoUpdated(tabInfo)
  }

  /**
   * Refreshes the media tab once storage permission has been granted.
   *
   * @param requestCode permission request code
   */
  fun handlePermissionResult(requestCode: Int) {
    // Acts only for request code 1 and only once storage permission is held. Clearing
    // needsPermission lets the preview observer show the preview again.
    if (requestCode == 1 && AppUtils.hasStoragePermission(requireContext())) {
      viewModel.needsPermission.value = false
      viewModel.updateLock.postValue(FileRefreshedEvent)

      viewModel.updatePreviewState()
      viewModel.loadDimensions()
    }
  }

  lateinit var mediaFile: EditorFile

  // UI components
  lateinit var previewImage: ImageView

  lateinit var fileSizeView: TextView

  lateinit var fileExtensionView: TextView

  /**
   * onDetach, onSaveInstanceState and onViewStateRestored check isInitialized because they can run
   * without onCreateView having set this.
   */
  lateinit var webView: WebView

  lateinit var previewContainer: ConstraintLayout

  lateinit var infoContainer: ConstraintLayout

  lateinit var dimensionsView: TextView

  lateinit var saveAsView: TextView

  lateinit var infoLayout: LinearLayout

  lateinit var infoTextView: TextView

  /**
   * Set in onCreateView. onViewCreated, onResume and the result handlers read it and expect it to
   * be set.
   */
  lateinit var viewModel: MediaViewModel
}
