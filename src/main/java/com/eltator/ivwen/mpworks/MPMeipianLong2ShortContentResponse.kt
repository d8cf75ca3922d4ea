package com.eltator.ivwen.mpworks

/**
 * The modules of a work turned from long content into short content: one module a picture of the work, with the
 * text that goes with it.
 */
class MPMeipianLong2ShortContentResponse(val modules: List<Module>) {
    class Module {
        var img_url: String = ""
        var text: String = ""
    }
}
