package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA device-id SDK (not served): told whether the device supplies ids, and which. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
