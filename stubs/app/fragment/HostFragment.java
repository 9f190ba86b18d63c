// Stand-in for AndroidX Fragment internal HostFragment: only the members that EditorTabStore calls.
package app.fragment;

public class HostFragment {
}
