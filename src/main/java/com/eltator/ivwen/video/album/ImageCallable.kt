package com.eltator.ivwen.video.album

import java.util.concurrent.Callable

/** One photo of the album that the engine reads as it is: its path, unchanged. */
class ImageCallable(private val imagePath: String) : Callable<String> {
    override fun call(): String = imagePath
}
