/*
 * Contract for an ad holder that can be dismissed, cancelled and reloaded.
 */
package app.editor;

public interface AdSessionListener {
    void dismiss();

    void onCancel();

    void reload();
}
