package com.xiao.nicevideoplayer;

public class NiceVideoPlayer {
}
