// Stand-in for DataTransport internal DeliveryRuntime: only the members that TaskDispatcher calls.
package delivery;

public class DeliveryRuntime {
    public final Uploader uploader = new Uploader();

    public static DeliveryRuntime getInstance() {
        return new DeliveryRuntime();
    }

    public static class Uploader {
        public void upload(DeliveryContext context, int attempt) {
        }
    }
}
