// Stand-in for DataTransport internal DeliveryContext: only the members that TaskDispatcher calls.
package delivery;

public class DeliveryContext {
    public DeliveryContext withPriority(priority.DeliveryPriority priority) {
        return this;
    }
}
