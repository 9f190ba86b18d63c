// Stand-in for protobuf-lite Kotlin DSL internal DslList: only the members that EditorTabStore calls.
package app.protodsl;

import java.util.List;

public class DslList {
    public DslList(List<?> list) {
    }
}
