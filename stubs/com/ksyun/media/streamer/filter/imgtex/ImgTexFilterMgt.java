// Stand-in for the KSYun streamer's filter chooser: remembers the filter set (0 = none); no rendering.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    private final List<ImgFilterBase> filters = new ArrayList<ImgFilterBase>();

    public void setFilter(GLRender render, int id) {
        filters.clear();
        if (id != 0) {
            filters.add(new ImgFilterBase());
        }
    }

    public List<ImgFilterBase> getFilter() {
        return filters;
    }
}
