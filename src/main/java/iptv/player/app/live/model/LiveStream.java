/*
 * Plain holder for one live channel's fields, each with a getter and setter and null until set.
 * The stream id keys playback, favourites and catch-up tables, while the EPG channel id keys the
 * guide lookup in TvActivity.
 */
package iptv.player.app.live.model;

/** One live channel of the panel (get_live_streams). */
public class LiveStream {
    private String streamId;
    private String name;
    private String streamIcon;
    private String epgChannelId;
    private String categoryId;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public void setEpgChannelId(String epgChannelId) {
        this.epgChannelId = epgChannelId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
