/*
 * Supplies the game id, secret and platform id that the SDK core reads for a context.
 */
package com.norteria.jsdk;

public interface Params {


    String getGameId();

    String getGameSecret();

    int getPlatformId();

}
