/*
 * A mutable record of one download: the url it was created with, the cache file name, the expected
 * content length, the bytes written so far, and a status string kept in filePath.
 */
package com.umeng.apm.monitor;

public class DownloadTask {
    private String url;
    private String fileName;
    /**
     * Holds -1 when fetchContentLength could not obtain a length or got 0.
     */
    private long contentLength;
    /**
     * Starts at 0. DownloadOnSubscribe uses it as the start of the requested byte range and raises
     * it after every chunk written.
     */
    private long downloadedSize;
    private String filePath;

    public DownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getDownloadedSize() {
        return this.downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * Despite the name, DownloadObserver stores status words here: "download", "error", "pause" or
     * "over".
     */
    public void setFilePath(String path) {
        this.filePath = path;
    }
}
