// Stand-in for the activation library's listener type.
package org.adoto.xrg;

public interface ActivateListener {
    void onActivateSuccess(boolean firstActivate);
}
