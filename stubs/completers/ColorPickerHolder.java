// Stand-in for the colour picker's completer internal ColorPickerHolder: only the members that TaskDispatcher calls.
package completers;

public class ColorPickerHolder {
    public Object future;
}
