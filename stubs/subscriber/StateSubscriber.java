// Stand-in for Firebase Remote Config internal StateSubscriber: only the members that MultiTypeCallback calls.
package subscriber;

public interface StateSubscriber {
}
