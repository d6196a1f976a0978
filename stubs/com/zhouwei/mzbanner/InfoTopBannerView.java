package com.zhouwei.mzbanner;

public class InfoTopBannerView {
}
