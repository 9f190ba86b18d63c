// Stand-in for androidx.activity internal m_2: only the members that d.l_2 calls.
package d;

public class m_2 {
    public static void _access$addObserverForBackInvoker(m_2 dispatcher, B_2 callback) {
    }
}
