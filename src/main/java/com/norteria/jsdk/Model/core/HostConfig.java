/*
 * Pairs a Controller, obtained from getInstance, with a host string.
 */
package com.norteria.jsdk.Model.core;

public interface HostConfig{

    Controller getInstance();
    String   host();

}
