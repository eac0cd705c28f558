// Stand-in for ConnectSDK's MediaInfo (not served): what a TV is asked to play.
package com.connectsdk.core;

public class MediaInfo {
    private final String url, mimeType, title, description, icon;
    private final long duration;

    private MediaInfo(Builder b) {
        url = b.url; mimeType = b.mimeType; title = b.title; description = b.description; icon = b.icon; duration = b.duration;
    }

    public String getUrl() { return url; }
    public String getMimeType() { return mimeType; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getIcon() { return icon; }
    /** Milliseconds; 0 when unknown (live streams). */
    public long getDuration() { return duration; }

    public static class Builder {
        private final String url, mimeType;
        private String title, description, icon;
        private long duration;

        public Builder(String url, String mimeType) { this.url = url; this.mimeType = mimeType; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
        public Builder setIcon(String icon) { this.icon = icon; return this; }
        public Builder setDuration(long duration) { this.duration = duration; return this; }
        public MediaInfo build() { return new MediaInfo(this); }
    }
}
