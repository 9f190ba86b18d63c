// Stand-in for library internal i.l_2 (a serial executor): only the members that d.l_2 calls.
package i;

public class l_2 {
    public void a() {
    }
}
