/*
 * Carries the new VIP flag to every EventBus subscriber.
 */
package com.talralix.vfrj.eut.bean;

/**
 * EventBus event: the VIP state changed.
 */
public class VipEvent {

    public boolean isVip;

    public VipEvent(boolean isVip) {
        this.isVip = isVip;
    }
}
