package com.alderia.shasta.javabean;

import com.alderia.raid.HostSet;

/**
 * The application's one product: the hosts that discovery fills.
 */
public class ProductBean {
    /**
     * There is no setter, so every caller shares and fills this one HostSet.
     */
    private HostSet hostSet = new HostSet();

    public HostSet getHostSet() {
        return this.hostSet;
    }
}
