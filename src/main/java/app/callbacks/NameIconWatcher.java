/*
 * Updates an ImageView beside a name input after every edit, flashing it and showing the ic_error
 * drawable when the text holds a reserved character. Otherwise checkFileExt chooses the mode: file
 * names get the icon for their extension, and folder names get a new-folder icon once any text is
 * present.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.dispatchers.AppUtils;
import app.misc.FileUtils;
import com.gartera.trebedit.R;

public final class NameIconWatcher
  implements TextWatcher
{
  public final ImageView icon;
  /**
   * Public and mutable, and read on each edit, so a change applies from the next change of text.
   */
  public boolean checkFileExt = true;

  public NameIconWatcher(ImageView icon) {
    super();

    this.icon = icon;

    icon.setImageResource(android.R.color.transparent);
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }
  @Override
  public final void afterTextChanged(Editable s) {
    String text = s.toString();
    ImageView icon = this.icon;
    int id = android.R.color.transparent;
    if ( FileUtils.containsReservedChar(text) ) {
      YoYo.with(Techniques.Flash)
        .duration(700)
        .playOn(icon);
      id = R.drawable.ic_error_black_24dp;
    } else if ( this.checkFileExt ) {
      if ( AppUtils.hasFileExtension(text) ) {
        if ( ! AppUtils.getFileExtension(text, false).equals("treb_util_file_ext_null") )
          id = AppUtils.extensionToIconResId(text, true, false);
      }
    } else {
      // In folder mode, empty text shows nothing and one or more characters show the folder icon.
      if ( s.length() > 0 )
        id = R.drawable.ic_create_new_folder_black_24dp;
    }

    icon.setImageResource(id);
  }
}
