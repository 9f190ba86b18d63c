// Stand-in for Google DataTransport internal TransportContext: only the members that SwitchAdapter calls.
package contexts;

public class TransportContext {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Object priority;
        private byte[] extras;

        public Builder setBackendName(String name) {
            return this;
        }

        public Object getPriority() {
            return priority;
        }

        public void setPriority(Object priority) {
            this.priority = priority;
        }

        public byte[] getExtras() {
            return extras;
        }

        public void setExtras(byte[] extras) {
            this.extras = extras;
        }

        /**
         * Returns an empty context here; DataTransport's throws without a backend name or
         * priority.
         */
        public TransportContext build() {
            return new TransportContext();
        }
    }
}
