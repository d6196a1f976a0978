package net.welvetec.mixin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的媒体：media_type 为 single_picture/pictures/video/voice；
 * url 单图，pictures 多图，video 视频，voice 语音，width/height 为单图尺寸
 */
public class InfoMedia {

    public String media_type;
    public String url;
    public List<String> pictures = new ArrayList<>();
    public String video;
    public String voice;
    public int width;
    public int height;
}
