// Stand-in for the activation library's app-id provider type.
package org.adoto.xrg;

public interface AppIdProvider {
    String getAppId();
}
