/*
 * Groups the enums used as event kinds by the CPS interface; each enum has a single constant.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSType {

    public enum LoginState {
        Success
    }

    public enum RegisterType {
        Other
    }

    public enum PayType {
        Other
    }
}
