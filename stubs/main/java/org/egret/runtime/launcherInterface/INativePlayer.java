// Stand-in for the Egret native runtime's INativePlayer (org.egret.runtime.launcherInterface), which
// is not served: only the nested callback interface this project uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * Receives a message that JS sent on the name this interface was registered under.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
