/*
 * Carries a channel id to CPSSDKInterface.applicationInitParams; the setter returns this, so calls
 * can be chained.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSBean {
    private String channelId;

    public CPSBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }
}
