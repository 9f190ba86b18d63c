// Stand-in for the page fragment that ClickHandler's kind 6 closes (that page is in no file of the build): only the members that app.filebrowser.ui.ClickHandler calls.
package app.editor;

import androidx.fragment.app.Fragment;

public class SecondaryPageFragment extends Fragment {
}
