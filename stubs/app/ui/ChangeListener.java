// Stand-in for a library internal ChangeListener: only the members that ServiceAdapter calls.
package app.ui;

public interface ChangeListener {
    void onBatch(int start, int count, int size, boolean flag);

    void onMeasure(int a, int b, int c, int d);
}
