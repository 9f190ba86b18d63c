// Stand-in for Google DataTransport internal ResultInfo: only the members that SwitchAdapter calls.
package results;

public class ResultInfo {
}
