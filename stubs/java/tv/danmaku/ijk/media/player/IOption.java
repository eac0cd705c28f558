// Stand-in for ijkplayer's IOption (not served): options by category (1 = format) and name.
package tv.danmaku.ijk.media.player;

public interface IOption {
    void setOption(int category, String name, String value);

    void setOption(int category, String name, long value);
}
