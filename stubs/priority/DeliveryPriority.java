// Stand-in for DataTransport internal DeliveryPriority: only the members that TaskDispatcher calls.
package priority;

public enum DeliveryPriority {
    DEFAULT, VERY_LOW, HIGHEST
}
