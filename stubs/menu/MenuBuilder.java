// Stand-in for AppCompat internal MenuBuilder: only the members that TypedDelegate calls.
package menu;

public class MenuBuilder {
}
