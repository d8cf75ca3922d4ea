package com.eltator.ivwen.video.bean

import com.alibaba.fastjson.annotation.JSONField

/**
 * The answer of the music search: the library's matches ([MusicSearchData.libMusic]) or, when
 * there are none, recommended music ([MusicSearchData.rcmdMusic]).
 */
class MusicSearchListResp {
    @JSONField(name = "data")
    var dataX: MusicSearchData = MusicSearchData()

    class MusicSearchData {
        var libMusic: List<MusicItemBean> = emptyList()
        var rcmdMusic: List<MusicItemBean> = emptyList()
    }
}
