// Stand-in for the KSYun streamer's statistics log: this stand-in writes no statistics.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {
    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLogContent);
    }
}
