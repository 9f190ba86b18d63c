// Stand-in for Firebase DataTransport internal SessionEncoder (the event transformer): only the members that MultiCallback calls.
package app.session;

public interface SessionEncoder {
    Object apply(Object event);
}
