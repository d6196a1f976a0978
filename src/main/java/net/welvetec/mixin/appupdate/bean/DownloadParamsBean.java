/*
 * Holds one download request for DownloadService: the address to fetch, an expected size, and
 * whether a partial file may be resumed.
 */
package net.welvetec.mixin.appupdate.bean;

/**
 * 下载参数：地址、文件大小（0 表示以服务器返回为准）、是否断点续传
 */
public class DownloadParamsBean {

    private String fileDownloadUrl;
    /**
     * When above 0, this replaces the response's size in the progress math.
     */
    private long fileContentLength;
    private boolean breakpoint;

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public long getFileContentLength() {
        return fileContentLength;
    }

    public void setFileContentLength(long fileContentLength) {
        this.fileContentLength = fileContentLength;
    }

    public boolean isBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(boolean breakpoint) {
        this.breakpoint = breakpoint;
    }
}
