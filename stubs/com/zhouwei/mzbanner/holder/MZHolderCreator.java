package com.zhouwei.mzbanner.holder;

/**
 * Stand-in for the MZBannerView library (not served): makes one MZViewHolder for each page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
