// Stand-in for ironSource internal IronSourceError: only the members that TaskDispatcher calls.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
