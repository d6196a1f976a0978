package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA device-id SDK (not served): the advertising id a device supplies. */
public interface IdSupplier {
    String getOAID();
}
