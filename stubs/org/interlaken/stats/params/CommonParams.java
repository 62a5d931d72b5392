// Stand-in for the interlaken stats library's common event parameters.
package org.interlaken.stats.params;

import android.content.Context;
import android.os.Bundle;

public class CommonParams {
    public interface Provider {
        void fillParams(Bundle bundle, Context context);
    }
}
