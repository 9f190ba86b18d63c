/*
 * Keeps an ImageView icon in step with a file name being typed. After each edit it recomputes from
 * the whole text. A reserved character flashes the icon for 700 ms and sets a fixed drawable, a
 * recognised extension shows its type icon, and anything else clears it.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.dispatchers.AppUtils;
import app.misc.FileUtils;

public final class ExtensionIconWatcher
  implements TextWatcher
{
  public final ImageView icon;

  public ExtensionIconWatcher(ImageView icon) {
    super();

    this.icon = icon;
    // Starts blank, so nothing shows before the first edit.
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
      id = 2131231243;
    } else if ( AppUtils.hasFileExtension(text) ) {
      // No icon is set when getFileExtension yields the sentinel string checked here.
      if ( ! AppUtils.getFileExtension(text, false).equals("treb_util_file_ext_null") )
        id = AppUtils.extensionToIconResId(text, false, false);
    }

    icon.setImageResource(id);
  }
}
