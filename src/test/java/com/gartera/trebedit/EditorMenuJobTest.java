/*
 * Robolectric tests that open a file in EditorActivity, open the More menu through openWithMenu
 * and press its items or the Run button, then check started intents, the clipboard, dialogs, the
 * tab's panels and the settings. PaidBilling holds purchase state: one test marks lifetime premium
 * as owned, and the @After reset returns each test to a free user. The FileProvider root cache is
 * cleared before each test, because sharing and editing build content URIs from the current test's
 * folders. Premium items are expected to show the upgrade sheet for a free user and to act
 * normally for a paying one.
 */
package com.gartera.trebedit;

import static com.gartera.trebedit.EditorTabJobTest.open;
import static com.gartera.trebedit.EditorTabJobTest.waitUntil;
import static com.gartera.trebedit.EditorTabJobTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.editor.EditorFragment;
import d1.PaidBilling;
import app.premium.UpgradePremiumBottomSheet;
import app.toolbar.ToolbarState;
import common.KeyboardLayoutListener;
import settings.SettingsViewModel;

/** J24, J26, J27, J28 (premium items gated for a free user, open for a paying one): the editor's More menu and Run button act on the tab on screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorMenuJobTest {

    /**
     * The reset after each test keeps premium set by one test from making a later gated check
     * pass.
     */
    @After
    public void unpaid() {
        PaidBilling.reset();
    }

    /**
     * sCache is a static map that lives on between tests in the same sandbox, and it is reached by
     * reflection because it is private.
     */
    @Before
    public void dropCachedFileProviderRoots() throws Exception {
        // FileProvider caches each authority's roots; each test has its own data dirs.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Waits until the tab has set both codeEditor and editorToolbar before the menu is opened; the
     * menu must then be VISIBLE.
     */
    private static EditorFragment openWithMenu(EditorActivity editor, File file) throws InterruptedException {
        EditorFragment tab = (EditorFragment) editor.tabManager.getTab(file.getPath());
        waitUntil(() -> tab.codeEditor != null && tab.editorToolbar != null);
        editor.findViewById(R.id.more_menu).performClick();
        assertEquals(View.VISIBLE, editor.editorMoreMenu.getVisibility());
        return tab;
    }

    @Test
    public void shareSendsTheFileAndCopyPathPutsItOnTheClipboard() throws Exception {
        File file = write("index.html", "<p>hi</p>");
        EditorActivity editor = open(file);
        openWithMenu(editor, file);
        editor.findViewById(R.id.more_menu_share_ly_btn).performClick();
        // Choosing share closes the menu right away, before any intent is started.
        assertFalse(editor.editorMoreMenu.isShowing);

        // The chooser is started only after main-thread work runs, so this polls up to 100 times,
        // idling the looper and sleeping 20 ms between tries.
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(editor).getNextStartedActivity();
            if (chooser == null) Thread.sleep(20);
        }
        assertNotNull(chooser);
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its stream is a content
        // URI from this app's file provider authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.gartera.trebedit.fileprovider", uri.getAuthority());

        // Each item closes the menu, so it is reopened before the next item is pressed.
        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_copy_path_ly_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("file://" + file.getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_file_details_ly_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details appear in the latest platform dialog, whose message must contain both the
        // full path and the file name.
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(details, details.contains(file.getPath()) && details.contains("index.html"));
    }

    @Test
    public void sharingAnUntitledTabIsToldAndSendsNothing() throws Exception {
        // An editor started with no file shows an untitled tab, which has no file to share.
        EditorActivity editor = org.robolectric.Robolectric.buildActivity(EditorActivity.class).setup().get();
        waitUntil(() -> editor.currentTab() != null);
        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_share_ly_btn).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // Nothing is started; instead a toast begins with the message_error_occurred text.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith(editor.getString(R.string.message_error_occurred)));
    }

    @Test
    public void loremForAFreeUserShowsTheUpgradeSheetAndInsertsNothing() throws Exception {
        File file = write("lorem.html", "<p></p>");
        EditorActivity editor = open(file);
        EditorFragment tab = openWithMenu(editor, file);
        // Waits for the loaded text, so the unchanged check below compares against the file's real
        // content.
        waitUntil(() -> tab.codeEditor.getText().toString().equals("<p></p>"));
        editor.findViewById(R.id.more_menu_lorem_ly_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The upgrade sheet is looked up by its class name, which serves as its tag.
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(UpgradePremiumBottomSheet.class.getName()));
        assertTrue(tab.findReplaceBar.getVisibility() != View.VISIBLE);
        assertEquals("<p></p>", tab.codeEditor.getText().toString());
    }

    @Test
    public void aPremiumUsersLoremOpensThePanelAndFullScreenTurnsOn() throws Exception {
        // The in-app product "lifetime_premium" is marked as owned before the editor opens.
        PaidBilling.own("inapp", "lifetime_premium", false);
        // The premium manager asks the store again a while after its last ask.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        File file = write("paid.html", "<p></p>");
        EditorActivity editor = open(file);
        EditorFragment tab = openWithMenu(editor, file);
        editor.findViewById(R.id.more_menu_lorem_ly_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.findReplaceBar.getVisibility());
        // The lorem panel reuses the find/replace bar: its hint asks for words, and the regex
        // toggle switches it to paragraphs.
        assertEquals("Number of words...", tab.findInput.getHint().toString());
        tab.regexToggle.performClick();
        assertEquals("Number of paragraphs...", tab.findInput.getHint().toString());
        tab.findInput.setText("2");
        tab.findClearButton.performClick();
        String text = tab.codeEditor.getText().toString();
        // Asking for 2 paragraphs must leave text that splits into exactly two parts on newlines
        // and still ends with the original "<p></p>", so the generated text goes before it.
        assertTrue(text, text.endsWith("<p></p>") && text.split("\n").length == 2);

        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_fullscreen_ly_btn).performClick();
        // The ViewModelProvider is scoped to the activity, so it returns the SettingsViewModel the
        // activity uses, and that model now holds fullscreen mode as true.
        assertTrue(new ViewModelProvider(editor).get(SettingsViewModel.class).getFullscreenMode().getValue());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(UpgradePremiumBottomSheet.class.getName()));
    }

    @Test
    public void toolbarItemHidesAndShowsTheToolbarBackClosesTheMenuAndFullScreenIsGated() throws Exception {
        File file = write("page.html", "<p></p>");
        EditorActivity editor = open(file);
        EditorFragment tab = openWithMenu(editor, file);
        // The toolbar shows while the keyboard is up (Robolectric has none, so the tab hid it).
        tab.editorToolbar.setTempToolbarState(tab.editorToolbar.getState());
        // The first press hides the toolbar and the second, after reopening the menu, shows it
        // again.
        editor.findViewById(R.id.more_menu_toolbar_ly_btn).performClick();
        assertEquals(ToolbarState.HIDDEN, tab.editorToolbar.getState());
        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_toolbar_ly_btn).performClick();
        assertTrue(tab.editorToolbar.getState() != ToolbarState.HIDDEN);

        // Hidden while the keyboard is down, it stays hidden when the keyboard comes up, and back.
        keyboard(tab, false);
        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_toolbar_ly_btn).performClick();
        keyboard(tab, true);
        // After hiding it while the keyboard was down, the toolbar stays hidden when the keyboard
        // comes up.
        assertTrue(tab.editorToolbar.getVisibility() != View.VISIBLE);
        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_toolbar_ly_btn).performClick();
        // After showing it again, a keyboard down-then-up cycle brings it back into view.
        keyboard(tab, false);
        keyboard(tab, true);
        assertEquals(View.VISIBLE, tab.editorToolbar.getVisibility());

        // Back closes the open menu and stays in the editor.
        editor.findViewById(R.id.more_menu).performClick();
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, editor.editorMoreMenu.getVisibility());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.more_menu).performClick();
        // For a free user, full screen is gated: the upgrade sheet shows and the setting stays
        // false.
        editor.findViewById(R.id.more_menu_fullscreen_ly_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(UpgradePremiumBottomSheet.class.getName()));
        assertFalse(new ViewModelProvider(editor).get(SettingsViewModel.class).getFullscreenMode().getValue());
    }

    /**
     * Reports keyboard visibility straight to the tab's KeyboardLayoutListener callback, as if the
     * keyboard had gone up or down.
     */
    private static void keyboard(EditorFragment tab, boolean up) {
        ((KeyboardLayoutListener) tab.layoutListenerHolder.listener).callback.onKeyboardVisibilityChanged(up);
    }

    @Test
    public void runOpensThePageInTheBrowser() throws Exception {
        File file = write("index.html", "<p>run</p>");
        EditorActivity editor = open(file);
        EditorFragment tab = (EditorFragment) editor.tabManager.getTab(file.getPath());
        // Waits until the tab shows the file's text before pressing Run.
        waitUntil(() -> tab.codeEditor != null && tab.codeEditor.getText().toString().equals("<p>run</p>"));
        editor.findViewById(R.id.editor_run_button).performClick();

        Intent started = shadowOf(editor).getNextStartedActivity();
        assertNotNull(started);
        // Run starts BrowserActivity with the file's path in "filePath", and for this free user no
        // upgrade sheet appears.
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getPath(), started.getStringExtra("filePath"));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(UpgradePremiumBottomSheet.class.getName()));
    }
}
