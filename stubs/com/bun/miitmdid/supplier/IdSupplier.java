// Stand-in for the device-identifier SDK's IdSupplier (not served by any registry): hands out the device's OAID.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
