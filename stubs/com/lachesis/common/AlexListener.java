// Stand-in for the daemon library's log listener type.
package com.lachesis.common;

import android.os.Bundle;

public interface AlexListener {
    void log(int level, Bundle bundle);
}
