// Stand-in for a protobuf-lite message internal StoreListBuilder: only the members that ActionHandler calls.
package proto;

public class StoreListBuilder {
    public Object instance;
}
