/*
 * Host hook that adds string pairs to the map it is given, filling it in place.
 */
package com.sylatec.library;

import java.util.HashMap;

/**
 * Implemented by the game: the pairs it puts in the map join the analytics status report.
 */
public interface UnityStatusCollectorInterface {
    void onCollectStatus(HashMap<String, String> status);
}
