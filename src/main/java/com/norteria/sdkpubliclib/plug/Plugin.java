/*
 * An empty public class that declares no fields or methods.
 */
package com.norteria.sdkpubliclib.plug;

public class Plugin {

}
