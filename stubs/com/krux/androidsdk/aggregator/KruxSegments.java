// Stand-in for the Krux SDK (not available here): told of the user's audience segments.
package com.krux.androidsdk.aggregator;

public interface KruxSegments {
    void getSegments(String segments);
}
