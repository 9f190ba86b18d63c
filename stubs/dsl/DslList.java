// Stand-in for Firebase internal DslList: only the members that ActionHandler calls.
package dsl;

import java.util.List;

public class DslList {
    public DslList(List<?> items) {
    }
}
