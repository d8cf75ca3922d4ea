/*
 * Checks the files needed to publish, running on the main dispatcher. Three separate single-value
 * flows run on the IO dispatcher and each log their own timing: one for the template file, one for
 * the music file and one for the head image file. They are passed together to FilesCombinedFlow
 * and collected by FilesCollector, both of which share the same controller.
 */
package com.eltator.ivwen.video.album

import com.umeng.apm.monitor.AppLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * 发布流程启动器
 *
 */
class PublishCheckLauncher(
    private val controller: ImagesVideoController
) {

	suspend fun launch() = withContext(Dispatchers.Main) {
		PublishFileCheckRunner(controller).run {
			// The qualified receiver is needed because run is a member extension of the runner. It
			// passes the withContext scope as its CoroutineScope receiver.
			this@withContext.run()
		}
	}

	/**
	 * 发布文件校验流程
	 */
	class PublishFileCheckRunner(
		private val controller: ImagesVideoController
	) {
		suspend fun CoroutineScope.run() {
			// flow互不影响
			val flowTemplate = channelFlow<File> {
				val start = System.currentTimeMillis()
				// The template flow's element type is non-null, unlike the music and face flows.
				send(controller.ensureTemplateFile(File(controller.model50.templatePath)))
				AppLog.c(
					"ImagesVideoController",
					"checkTemplateFile耗时:${System.currentTimeMillis() - start}ms"
				)
			}.flowOn(Dispatchers.IO)
			val flowMusic = channelFlow<File?> {
				val start = System.currentTimeMillis()
				send(controller.ensureMusicFile(File(controller.model50.musicPath)))
				AppLog.c(
					"ImagesVideoController",
					"checkMusicFile耗时:${System.currentTimeMillis() - start}ms"
				)
			}.flowOn(Dispatchers.IO)
			val flowFace = channelFlow<File?> {
				val start = System.currentTimeMillis()
				send(controller.getHeadImageFile())
				AppLog.c(
					"ImagesVideoController",
					"checkFaceFile耗时:${System.currentTimeMillis() - start}ms"
				)
			}.flowOn(Dispatchers.IO)

			// Array order is template, music, face.
			FilesCombinedFlow(
				arrayOf(flowTemplate, flowMusic, flowFace)
			).collect(FilesCollector(controller))
		}
	}

}
