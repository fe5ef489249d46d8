/*
 * Wraps NetworkRequest.Builder.setNetworkSpecifier in a static call and returns the same builder,
 * so callers can keep chaining.
 */
package com.galderia.tracker.activities;

import android.net.NetworkRequest;
import android.net.NetworkSpecifier;

public final class NetworkRequestHelper
{
    public static NetworkRequest.Builder withSpecifier(NetworkRequest.Builder builder, NetworkSpecifier networkSpecifier)
    {
        return builder.setNetworkSpecifier(networkSpecifier);
    }
}
