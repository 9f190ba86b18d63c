/*
 * One observer class serves nine LiveData streams of a media tab, and the kind number chooses how
 * each emitted value updates the tab's views. Kinds 1 and 2 share the info container. When its
 * value is true, each fills the banner text and writes its own mode name into the container's tag.
 * When its value is false, it hides the banner only if the tag is absent or still names its own
 * mode, so one stream cannot hide a banner the other now owns. The remaining kinds toggle the
 * preview, the image and the info layout, set the size and extension labels, or reload the web
 * view.
 */
package app.editor.ui;

import app.misc.UiText;

import app.dispatchers.AppUtils;

import androidx.lifecycle.Observer;

import com.gartera.trebedit.R;

public final class FragmentObserver implements Observer {
    // Selects which LiveData value this observer handles.
    public final int kind;
    public final MediaTabFragment fragment;

    public FragmentObserver(MediaTabFragment mediaTabFragment, int kind) {
        this.kind = kind;
        this.fragment = mediaTabFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing assumes a non-null Boolean; a null value throws NullPointerException.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                MediaTabFragment mediaTabFragment = this.fragment;
                mediaTabFragment.getClass();
                // true hides the preview container (GONE, 8) and false shows it (VISIBLE, 0).
                if (booleanValue) {
                    mediaTabFragment.previewContainer.setVisibility(8);
                    return;
                } else {
                    mediaTabFragment.previewContainer.setVisibility(0);
                    return;
                }
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                MediaTabFragment mediaTabFragment2 = this.fragment;
                mediaTabFragment2.getClass();
                if (!booleanValue2) {
                    Object tag = mediaTabFragment2.infoContainer.getTag();
                    // With no tag the banner is hidden; with the other mode's tag it is left
                    // showing.
                    if (mediaTabFragment2.infoContainer.getTag() == null) {
                        mediaTabFragment2.infoContainer.setVisibility(8);
                        return;
                    } else {
                        if (tag.equals("MODE_DELETE")) {
                            mediaTabFragment2.infoContainer.setVisibility(8);
                            return;
                        }
                        return;
                    }
                }
                // On true the banner offers to save a copy and says the original stays unchanged,
                // using server wording for remote files.
                mediaTabFragment2.saveAsView.setText(mediaTabFragment2.getString(R.string.save_a_copy_of_this_file));
                mediaTabFragment2.dimensionsView.setText(mediaTabFragment2.getString(mediaTabFragment2.mediaFile.isRemote() ? R.string.the_original_file_will_remain_remain_unchanged_on_the_server : R.string.the_original_file_will_remain_unchanged));
                // All four checks must hold for the media-store text to replace the wording set
                // just above.
                if (mediaTabFragment2.mediaFile.isExternal() && AppUtils.isAndroidROrLater() && mediaTabFragment2.mediaFile.isRemote() && AppUtils.hasStoragePermission(mediaTabFragment2.getContext())) {
                    mediaTabFragment2.dimensionsView.setText(mediaTabFragment2.getString(R.string.request_media_store_containing_the_image));
                }
                // Tapping the save view then closes this tab, through ClickAction kind 3.
                mediaTabFragment2.saveAsView.setOnClickListener(new ClickAction(mediaTabFragment2, 3));
                // The tag records that this stream owns the banner; the false branch above checks
                // it.
                mediaTabFragment2.infoContainer.setTag("MODE_DELETE");
                mediaTabFragment2.infoContainer.setVisibility(0);
                return;
            case 2:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                MediaTabFragment mediaTabFragment3 = this.fragment;
                mediaTabFragment3.getClass();
                // Same ownership check as kind 1, keyed on the storage-permission tag.
                if (!booleanValue3) {
                    Object tag2 = mediaTabFragment3.infoContainer.getTag();
                    if (mediaTabFragment3.infoContainer.getTag() == null) {
                        mediaTabFragment3.infoContainer.setVisibility(8);
                        return;
                    } else {
                        if (tag2.equals("MODE_STORAGE_PERMISSION")) {
                            mediaTabFragment3.infoContainer.setVisibility(8);
                            return;
                        }
                        return;
                    }
                }
                mediaTabFragment3.saveAsView.setText(mediaTabFragment3.getString(R.string.project_files_cannot_be_added_to_media_store));
                mediaTabFragment3.dimensionsView.setText(mediaTabFragment3.getString(R.string.please_request_storage_permission));
                mediaTabFragment3.infoContainer.setTag("MODE_STORAGE_PERMISSION");
                mediaTabFragment3.infoContainer.setVisibility(0);
                return;
            case 3:
                fragment.previewImage.setEnabled(((Boolean) obj).booleanValue());
                return;
            case 4:
                // Values of any type other than the three checked leave the image as it is.
                EditorMoreMenuHost editorMoreMenuHost = (EditorMoreMenuHost) obj;
                MediaTabFragment mediaTabFragment4 = this.fragment;
                mediaTabFragment4.getClass();
                if (editorMoreMenuHost instanceof ResultFlag) {
                    mediaTabFragment4.previewImage.setVisibility(0);
                    return;
                }
                if (editorMoreMenuHost instanceof JsSuggestionData) {
                    mediaTabFragment4.previewImage.setVisibility(0);
                    AppUtils.setEnabledWithAlpha(mediaTabFragment4.previewImage, false);
                    return;
                } else {
                    if (editorMoreMenuHost instanceof ResultCancelled) {
                        mediaTabFragment4.previewImage.setVisibility(8);
                        return;
                    }
                    return;
                }
            case 5:
                // Example: a resolved extension of "PNG" shows as "png". Kind 6 below upper-cases
                // instead, so "1.2 mb" shows as "1.2 MB". requireContext throws
                // IllegalStateException if the fragment is not attached.
                this.fragment.fileExtensionView.setText(((UiText) obj).resolve(this.fragment.requireContext()).toLowerCase());
                return;
            case 6:
                this.fragment.fileSizeView.setText(((UiText) obj).resolve(this.fragment.requireContext()).toUpperCase());
                return;
            case 7:
                EditorFragment editorFragment = (EditorFragment) obj;
                MediaTabFragment mediaTabFragment5 = this.fragment;
                mediaTabFragment5.getClass();
                if (editorFragment instanceof VisibleDimensions) {
                    // The dimension text is resolved against the fragment's context, which must be
                    // attached or requireContext throws.
                    String resolve = ((VisibleDimensions) editorFragment).dimensions.resolve(mediaTabFragment5.requireContext());
                    mediaTabFragment5.infoTextView.setText(resolve);
                    mediaTabFragment5.infoLayout.setVisibility(0);
                    return;
                } else {
                    if (editorFragment instanceof HiddenDimensions) {
                        mediaTabFragment5.infoLayout.setVisibility(8);
                        return;
                    }
                    return;
                }
            default:
                // Any non-null ReloadRequest triggers a reload; a null value passes the cast but
                // fails the instanceof check and is ignored.
                ReloadRequest reloadRequest = (ReloadRequest) obj;
                MediaTabFragment mediaTabFragment6 = this.fragment;
                mediaTabFragment6.getClass();
                if (reloadRequest instanceof ReloadRequest) {
                    mediaTabFragment6.webView.reload();
                    return;
                }
                return;
        }
    }
}
