// Stand-in for Firebase concurrency internal ThreadPolicyHolder: only the members that TaskDispatcher calls.
package executors;

public class ThreadPolicyHolder {
    public int threadPriority;
    public android.os.StrictMode.ThreadPolicy threadPolicy;
}
