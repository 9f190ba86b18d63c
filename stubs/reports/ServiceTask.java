// Stand-in for DataTransport internal ServiceTask: only the members that TaskDispatcher calls.
package reports;

public class ServiceTask {
    public Transport transport;

    public static class Transport {
        public Object transportContext;
    }
}
