/*
 * Callback with one hook, payPageOpen, that setOpenGamePayPageListener hands to the channel model.
 */
package com.norteria.jsdk;

public interface OpenGamePayPageListener {

    void payPageOpen();

}
