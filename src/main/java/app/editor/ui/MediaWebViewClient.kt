package app.editor.ui

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.dispatchers.AppUtils

/**
 * The media tab's web view client: mode 4 of app.editor.MultiModeWebViewClient, which stays out of
 * the build. A failed load shows the storage-permission notice, or marks the file missing.
 */
class MediaWebViewClient(private val fragment: MediaTabFragment) : WebViewClient() {

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        val vm = fragment.viewModel
        val app = vm.app
        // The permission check comes first. A missing file is reported, and the preview state
        // refreshed, only when storage is readable or the file is in the private directory.
        if (!AppUtils.hasStoragePermission(app) && !AppUtils.isInPrivateDirectory(vm.currentFile, app)) {
            vm.needsPermission.value = true
        } else if (!vm.currentFile.exists2()) {
            vm.fileMissing.value = true
            vm.updatePreviewState()
        }
    }
}
