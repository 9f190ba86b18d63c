/*
 * An overlay menu view that inflates its layout on the first show, wires each item to a
 * MenuClickListener told apart by an integer index, and sets each item's look from a MenuOptions
 * on every show. The child views and preferences are found only inside that first show, so hide,
 * isPremium and applyGoToLine rely on show having run. In MenuOptions, a state left at
 * DEFAULT_VALUE is mapped to ACTIVE before applyItemState, and a locked option hides most editing
 * items with FORCED. Premium status comes from shared preferences and an optional PremiumChecker,
 * and here it only toggles two premium icons. On detach the callbacks and context are dropped and
 * the go-to-line watcher removed. On attach the context is restored and, once initialized, the
 * watcher re-added.
 */
package com.gartera.trebedit.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartera.trebedit.R;

import editorkit.GoToLineWatcher;
import editorkit.MenuClickListener;

import pad.StateHolder;

import premium.PremiumChecker;
import premium.PremiumConfig;

import ui.MenuCallbacksImpl;
import ui.MenuKeyListener;

public class EditorMoreMenu extends ConstraintLayout {

  /**
   * Used for inflation, preferences, strings and the input method service. It is null between
   * detach and the next attach.
   */
  public Context context;
  public boolean menuVisible;
  /**
   * Key used by applyGoToLine to look up the editor holder. It is "" until the first show replaces
   * it with options.path.
   */
  public String currentPath;

  /**
   * Guards the one-time inflation, lookup and listener wiring in show.
   */
  public boolean initialized;
  public ConstraintLayout newFileButton;
  public ConstraintLayout openFileButton;
  public ConstraintLayout openFolderButton;
  public ConstraintLayout saveButton;
  public ConstraintLayout saveAsButton;
  public ConstraintLayout loremButton;
  public ConstraintLayout fullscreenButton;
  public ConstraintLayout toolbarButton;
  public ConstraintLayout shareButton;
  public ConstraintLayout settingsButton;
  public ConstraintLayout goToLineLayout;
  public EditText goToLineEditText;
  public ImageButton goToLineButton;
  public ConstraintLayout undoRedoPickerLayout;
  public ImageButton undoButton;
  public ImageButton redoButton;
  public ImageButton colorPickerButton;
  public ConstraintLayout toolsButton;
  public ConstraintLayout copyPathButton;
  public ConstraintLayout renameButton;
  public TextView toolbarTitle;
  public ScrollView sideScrollView;

  public SharedPreferences prefs;

  public EditorMoreMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public final void show(MenuOptions options) {
    if (!initialized) {
      // Inflating with attachToRoot true adds the menu's views as children of this layout. Running
      // it once keeps them from being added twice.
      final View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_editor_more_menu, this, true);
      // Mode 0 is MODE_PRIVATE. isPremium reads its flags from this file.
      prefs = context.getSharedPreferences("com.gartera.trebedit", 0);
      currentPath = "";

      newFileButton = v.findViewById(R.id.more_menu_new_file_ly_btn);
      openFileButton = v.findViewById(R.id.more_menu_open_file_ly_btn);
      openFolderButton = v.findViewById(R.id.more_menu_open_folder_ly_btn);
      saveButton = v.findViewById(R.id.more_menu_save_ly_btn);
      saveAsButton = v.findViewById(R.id.more_menu_save_as_ly_btn);
      loremButton = v.findViewById(R.id.more_menu_lorem_ly_btn);
      fullscreenButton = v.findViewById(R.id.more_menu_fullscreen_ly_btn);
      toolbarButton = v.findViewById(R.id.more_menu_toolbar_ly_btn);
      shareButton = v.findViewById(R.id.more_menu_share_ly_btn);
      settingsButton = v.findViewById(R.id.more_menu_settings_ly_btn);
      this.toolsButton = v.findViewById(R.id.more_menu_tools_ly_btn);
      toolbarTitle = v.findViewById(R.id.more_menu_toolbar_tv);
      goToLineEditText = v.findViewById(R.id.more_menu_go_to_line_edit_text);
      goToLineButton = v.findViewById(R.id.more_menu_go_to_line_btn);
      goToLineLayout = v.findViewById(R.id.more_menu_go_to_line_ly);

      undoButton = v.findViewById(R.id.more_menu_undo_image_btn);
      redoButton = v.findViewById(R.id.more_menu_redo_image_btn);
      colorPickerButton = v.findViewById(R.id.more_menu_color_picker_image_btn);
      undoRedoPickerLayout = v.findViewById(R.id.more_menu_undo_redo_picker_ly);

      copyPathButton = v.findViewById(R.id.more_menu_copy_path_ly_btn);
      renameButton = v.findViewById(R.id.more_menu_rename_ly_btn);
      sideScrollView = v.findViewById(R.id.more_menu_side);

      goToLineEditText.setOnKeyListener(new MenuKeyListener(this, 3));

      // each listener is told apart by its index
      newFileButton.setOnClickListener(new MenuClickListener(this, 1));
      openFileButton.setOnClickListener(new MenuClickListener(this, 9));
      openFolderButton.setOnClickListener(new MenuClickListener(this, 10));
      saveButton.setOnClickListener(new MenuClickListener(this, 11));
      saveAsButton.setOnClickListener(new MenuClickListener(this, 12));
      loremButton.setOnClickListener(new MenuClickListener(this, 13));
      fullscreenButton.setOnClickListener(new MenuClickListener(this, 14));
      toolbarButton.setOnClickListener(new MenuClickListener(this, 15));
      shareButton.setOnClickListener(new MenuClickListener(this, 16));
      renameButton.setOnClickListener(new MenuClickListener(this, 17));
      copyPathButton.setOnClickListener(new MenuClickListener(this, 2));
      undoButton.setOnClickListener(new MenuClickListener(this, 3));
      redoButton.setOnClickListener(new MenuClickListener(this, 4));
      colorPickerButton.setOnClickListener(new MenuClickListener(this, 5));
      settingsButton.setOnClickListener(new MenuClickListener(this, 6));
      goToLineButton.setOnClickListener(new MenuClickListener(this, 7));
      toolsButton.setOnClickListener(new MenuClickListener(this, 8));

      try {

        // A failure while building the checker is only printed. premiumChecker then stays null and
        // isPremium falls back to preferences for the limited flag.
        PremiumConfig.PremiumConfigBuilder configBuilder = new PremiumConfig.PremiumConfigBuilder(getContext());
        configBuilder.applyDefaults();

        PremiumConfig config = configBuilder.build();

        premiumChecker = PremiumChecker.create(getContext(), config);

      } catch (Exception e) {
        e.printStackTrace();
      }

      v.findViewById(R.id.more_menu_overlay).setOnClickListener(new MenuClickListener(this, 0));

      // The single watcher instance is kept so attach and detach can remove and re-add exactly
      // that object.
      textWatcher = new GoToLineWatcher(this);
      goToLineEditText.addTextChangedListener(this.textWatcher);

      initialized = true;
    }

    menuVisible = true;
    this.currentPath = options.path;

    applyItemState(newFileButton, ACTIVE);
    applyItemState(openFileButton, ACTIVE);
    applyItemState(openFolderButton, ACTIVE);
    // Example: with isLocked false and saveState DISABLED, the save item shows dimmed and
    // disabled. With saveState left at 0 it shows ACTIVE, and with isLocked true it is hidden
    // whatever saveState holds.
    applyItemState(saveButton, options.isLocked ? FORCED : (options.saveState == DEFAULT_VALUE ? ACTIVE : options.saveState));
    applyItemState(saveAsButton, options.isLocked ? FORCED : (options.saveAsState == DEFAULT_VALUE ? ACTIVE : options.saveAsState));
    applyItemState(loremButton, options.isLocked ? FORCED : ACTIVE);
    applyItemState(fullscreenButton, ACTIVE);
    applyItemState(toolbarButton, options.isLocked ? FORCED : (options.toolbarState == DEFAULT_VALUE ? ACTIVE : options.toolbarState));
    applyItemState(goToLineLayout, options.isLocked ? FORCED : ACTIVE);
    applyItemState(undoRedoPickerLayout, options.isLocked ? FORCED : ACTIVE);
    // Share, rename and copy-path ignore isLocked and follow only their own states.
    applyItemState(shareButton, options.shareState == DEFAULT_VALUE ? ACTIVE : options.shareState);
    applyItemState(renameButton, options.renameState == DEFAULT_VALUE ? ACTIVE : options.renameState);
    applyItemState(copyPathButton, options.copyPathState == DEFAULT_VALUE ? ACTIVE : options.copyPathState);
    // The tools item is hidden on every show.
    applyItemState(toolsButton, FORCED);

    // Both dividers follow the lock flag, in step with the items that flag hides.
    applyItemState(findViewById(R.id.more_menu_save_ly_divider), options.isLocked ? FORCED : ACTIVE);
    applyItemState(findViewById(R.id.more_menu_more_tools_ly_divider), options.isLocked ? FORCED : ACTIVE);

    // The toolbar title is updated only while its item can be shown. A hidden item keeps its
    // previous text.
    if (!options.isLocked && options.toolbarState != FORCED) {
      toolbarTitle.setText(context.getString(options.toolbarVisible ? R.string.CE_hide_toolbar : R.string.CE_show_toolbar));
    }

    boolean isPremium = isPremium();
    // The icons appear only for non-premium users. INVISIBLE keeps their layout space, so rows do
    // not shift.
    findViewById(R.id.more_menu_premium_icn_fullscreen).setVisibility(isPremium ? View.INVISIBLE : View.VISIBLE);
    findViewById(R.id.more_menu_premium_icn_lorem).setVisibility(isPremium ? View.INVISIBLE : View.VISIBLE);

    // Each show starts with the side list scrolled back to the top.
    sideScrollView.scrollTo(0, 0);

    setVisibility(View.VISIBLE);

  }

  public final void hide() {
    // The keyboard is hidden only when the go-to-line field holds focus. A failure there is
    // printed and does not stop the hide.
    if (goToLineEditText.hasFocus()) {
      try {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(goToLineEditText.getWindowToken(), 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    menuVisible = false;
    setVisibility(View.GONE);
    // The field is cleared on every hide, and the attached watcher still receives this change.
    goToLineEditText.setText("");
  }

  /**
   * Cleared on detach. applyGoToLine does nothing while it is null.
   */
  public MenuItemCallbacks menuItemCallbacks;

  public void setMenuItemCallbacks(MenuItemCallbacks callbacks) {
    this.menuItemCallbacks = callbacks;
  }

  public final boolean hasMenuItemCallbacks() {
    return this.menuItemCallbacks != null;
  }

  public PremiumChecker premiumChecker;

  /**
   * Example: if "is_premium_user" is true the result is true at once. Otherwise the limited flag
   * is read from the checker when one exists, else from the same preferences. prefs is set only in
   * show.
   */
  public final boolean isPremium() {
    return prefs.getBoolean("is_premium_user", false) ||
        (premiumChecker != null ? premiumChecker.getBoolean("is_limited_premium_user", false) : prefs.getBoolean("is_limited_premium_user", false));
  }

  public interface MenuItemCallbacks {
  }

  public GoToLineWatcher textWatcher;

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (context == null) {
      this.context = getContext();
    }
    // Removing first keeps the same watcher from being registered twice after repeated attaches.
    if (initialized && this.goToLineEditText != null && this.textWatcher != null) {
      this.goToLineEditText.removeTextChangedListener(this.textWatcher);
      this.goToLineEditText.addTextChangedListener(this.textWatcher);
    }
  }

  @Override
  public final void onDetachedFromWindow() {

    // Dropping these on detach keeps the view from holding the callbacks and context. The context
    // and the go-to-line watcher are restored when the view is attached again.
    if (this.menuItemCallbacks != null) {
      this.menuItemCallbacks = null;
    }

    // release the context
    if (context != null) {
      this.context = null;
    }

    try {
      if (this.goToLineEditText != null) {
        // Removing the watcher pairs with the re-add in onAttachedToWindow.
        this.goToLineEditText.removeTextChangedListener(this.textWatcher);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    super.onDetachedFromWindow();
  }

  /**
   * The int states start at 0, which is DEFAULT_VALUE, so any state the caller leaves unset
   * becomes ACTIVE in show.
   */
  public static final class MenuOptions {
    public boolean toolbarVisible;
    public int saveState;
    public int saveAsState;
    public int toolbarState;
    public int shareState;
    public int copyPathState;
    public int renameState;
    public final String path;
    public boolean isLocked;

    public MenuOptions(String path, boolean isLocked) {
      this.path = path;
      this.isLocked = isLocked;
    }
  }

  public static final int DEFAULT_VALUE = 0;
  public static final int ACTIVE = 1;
  public static final int DISABLED = 2;
  public static final int FORCED = 3;

  /**
   * DEFAULT_VALUE throws, so callers must map it first, as show does. Unknown values fall through
   * to the ACTIVE look. FORCED changes only visibility and leaves alpha and enabled as they were.
   */
  public static void applyItemState(View view, int state) {
    switch (state) {

      case DEFAULT_VALUE:
        // no state given
        throw new NullPointerException();

      case DISABLED:
        // A disabled item stays visible but dimmed to 0.4 alpha and ignores clicks.
        view.setAlpha(0.4F);
        view.setEnabled(false);
        view.setVisibility(View.VISIBLE);
        break;

      case FORCED:
        view.setVisibility(View.GONE);
        break;

      case ACTIVE:
      default:
        view.setAlpha(1.0F);
        view.setEnabled(true);
        view.setVisibility(View.VISIBLE);
        break;

    }
  }

  /**
   * Text that is not an int, including an empty field, throws before the lookup. The outer catch
   * then hides the menu, and it does the same if the callbacks are not a MenuCallbacksImpl.
   */
  public final void applyGoToLine() {
    if (this.menuItemCallbacks != null) {
      try {
        int lineNumber = Integer.parseInt(goToLineEditText.getText().toString());
        MenuCallbacksImpl callbacks = (MenuCallbacksImpl) this.menuItemCallbacks;
        try {
          // Holders are keyed by currentPath. No holder means nothing happens, and a failure
          // inside the lookup or goToLine is only printed, leaving the menu open.
          StateHolder holder = callbacks.owner.editorsByPath.get(currentPath);
          if (holder != null) {
            holder.goToLine(lineNumber);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } catch (Exception e) {
        hide();
        e.printStackTrace();
      }
    }
  }

}
