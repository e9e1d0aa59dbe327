// Stand-in for the KSYun streamer's GL renderer: a handle only; nothing is rendered here.
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
