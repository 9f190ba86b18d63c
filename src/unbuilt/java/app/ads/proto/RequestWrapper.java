/*
 * Holds one RequestBuilder, fixed at construction, in the field wrapped.
 */
package app.ads.proto;

public final class RequestWrapper {
    public final RequestBuilder wrapped;

    public RequestWrapper(RequestBuilder requestBuilder) {
        this.wrapped = requestBuilder;
    }
}
