/*
 * Base for ad controllers that relay ad events to a listener through a broadcast receiver. load
 * records the ad unit and its uuid and lets the subclass attach the listener. startForwarding then
 * builds and registers a receiver tied to that uuid, and destroy unregisters it.
 */
package com.selmetix.sdk.base.common;

import android.os.Bundle;

import com.selmetix.sdk.base.models.BaseAdUnit;

import java.util.Map;

public abstract class AdEventController extends AdListenerBase{

    protected Listener listener = null;

    protected BaseAdUnit adUnit;

    private EventForwardingBroadcastReceiver receiver;
    protected String adUuid;

    protected AdEventController(Listener listener) {
        this.listener = listener;
    }

    protected abstract void bindListener(Listener listener);

    /**
     * Reads adUuid, so load should run first; before that the receiver is built with a null uuid.
     */
    public void startForwarding(BaseAdUnit adUnit, Bundle bundle) {
        EventForwardingBroadcastReceiver newReceiver = new EventForwardingBroadcastReceiver(adUnit, listener, adUuid);
        receiver = newReceiver;
        newReceiver.register(newReceiver);
    }

    public void load(Map<String,Object> param, BaseAdUnit adUnit) {
        this.adUnit=adUnit;
        adUuid = adUnit.getUuid();
        bindListener(listener);
    }

    protected abstract boolean isAvailable(BaseAdUnit adUnit);

    public void destroy(BaseAdUnit adUnit){
        EventForwardingBroadcastReceiver current = this.receiver;
        if (current != null) {
            current.unregister(current);
        }
    }
}
