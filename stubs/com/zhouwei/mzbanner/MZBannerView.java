package com.zhouwei.mzbanner;

public class MZBannerView {
}
