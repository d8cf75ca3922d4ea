/*
 * Launch task that initializes MPImageLoader with the application context, registered under
 * IMAGE_LOADER_TASK so ServiceTaskCreator can build it by name.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.mpui.mpimageloader.MPImageLoader
import com.umeng.apm.monitor.Task

/**
 * 初始化图片加载库
 */
class ImageLoaderTask(private val app: Application): Task(IMAGE_LOADER_TASK, true){

    companion object{
        const val IMAGE_LOADER_TASK = "IMAGE_LOADER_TASK"
    }

    override fun run(name: String) {
        MPImageLoader.initialize(app.applicationContext)
    }
}
