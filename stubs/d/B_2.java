// Stand-in for androidx.activity internal B_2: only the members that d.l_2 calls.
package d;

public class B_2 {
}
