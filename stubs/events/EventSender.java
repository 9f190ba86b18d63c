// Stand-in for Firebase internal EventSender: only the members that TaskDispatcher calls.
package events;

public interface EventSender {
    void send(String key, java.util.List<?> events);
}
