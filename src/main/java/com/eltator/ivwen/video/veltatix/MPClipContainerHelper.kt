/*
 * Pulls frames out of a video with a MediaMetadataRetriever, shrinks them to 30% and caches them
 * as JPEG files in the trim directory. The file names are keyed by video name, size and clip
 * index. setDataSource must run first: it binds the retriever and fills in the duration, width and
 * height that the fetch methods use for frame times and cache paths. ClipTask runs the index-based
 * fetch in the background and hands the path or bitmap to the FetchListener on the main thread.
 * release frees the retriever.
 */
package com.eltator.ivwen.video.veltatix

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.text.TextUtils
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.FileUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class MPClipContainerHelper {
    /**
     * Shared by every fetch method, including the ones ClipTask calls off the main thread.
     */
    private var mRetriever: MediaMetadataRetriever? = null
    private var mVideoPath: String? = null
    /**
     * Milliseconds, as METADATA_KEY_DURATION reports it; it is divided by mClipCount to place each
     * clip.
     */
    private var mVideoDuration: Long = 0
    private var mClipCount: Int = 0
    private var fetchListener: FetchListener? = null
    private var stop: Boolean = false
    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0
    /**
     * Prefix of every cache file name; empty when the video file is missing.
     */
    private var videoFileName: String = ""

    /**
     * Duration, width or height values of zero or less are read from the video's metadata. A
     * supplied retriever is used as it is and is not given videoPath, so it must already be bound
     * to this video.
     */
    fun setDataSource(videoPath: String, clipCount: Int, videoDuration: Long = 0L, videoWidth: Int = 0, videoHeight: Int = 0, mediaMetadataRetriever: MediaMetadataRetriever? = null) {
        stop = false
        mVideoPath = videoPath
        mVideoDuration = videoDuration
        mClipCount = clipCount
        mVideoWidth = videoWidth
        mVideoHeight = videoHeight

        val file = File(videoPath)
        // A missing file clears mRetriever, so later fetches return null or an empty
        // ThumbInfo.
        if (!file.exists()) {
            mRetriever?.release()
            mRetriever = null
            videoFileName = ""
            return
        }
        // Only a retriever different from the supplied one is released, so passing the same
        // instance again keeps it usable.
        if (mRetriever !== mediaMetadataRetriever) {
            mRetriever?.release()
        }
        mRetriever = mediaMetadataRetriever ?: MediaMetadataRetriever()
        if (mediaMetadataRetriever == null){
            mRetriever?.setDataSource(videoPath)
        }

        if (videoDuration <= 0) {
            mVideoDuration = mRetriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()?: 0L
        }

        if (videoWidth <= 0){
            mVideoWidth = mRetriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
        }

        if (videoHeight <= 0){
            mVideoHeight = mRetriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
        }

        videoFileName = file.nameWithoutExtension
    }

    fun setFetchListener(fetchListener: FetchListener) {
        this.fetchListener = fetchListener
    }

    // Returns the cached thumbnail path for the given clip index, or null if it was not generated yet
    fun fetchThumbnail(index: Int): String? {
        // Path is directory + name + width + "x" + height + index + ".jpg", e.g.
        // "clip1920x10803.jpg" for clip 3 of a 1920x1080 "clip.mp4".
        val fileUrl = FileUtils.getVideoTrimDirPath(MPApplication.getInstance()) +  videoFileName + mVideoWidth + "x" + mVideoHeight + index + ".jpg"
        val file = File(fileUrl)
        return when (file.exists()) {
            true -> fileUrl
            false -> null
        }
    }

    fun asyncFetchThumbnails(index :Int) : MPClipContainer.ThumbInfo{
        try {

                val cacheFile = File(FileUtils.getVideoTrimDirPath(MPApplication.getInstance()))
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs()
                }

            val fileUrl = FileUtils.getVideoTrimDirPath(MPApplication.getInstance()) +  videoFileName + mVideoWidth + "x" + mVideoHeight +  index + ".jpg"
            val file = File(fileUrl)

            // A cached file is returned without touching the retriever.
            if (file.exists()) {
                return MPClipContainer.ThumbInfo(fileUrl, null)
            }

            // Integer math in milliseconds: a 10000 ms video with 10 clips gives 3000 ms for index
            // 3, and 3000000 µs is passed to getFrameAtTime. A zero clip count throws here and
            // ends in the empty ThumbInfo below.
            val second = index * mVideoDuration / mClipCount
            var bitmap = mRetriever?.getFrameAtTime(second * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap == null) {
                return MPClipContainer.ThumbInfo(null, null)
            }

            val scaledBitmap =  scaleBitmap(bitmap)
            // On a successful save only the path is returned; otherwise the scaled bitmap is kept
            // and returned below.
            if (scaledBitmap != null) {
                bitmap.recycle()
                bitmap = scaledBitmap
                val result = saveImage(fileUrl, bitmap)
                if (!TextUtils.isEmpty(result)){
                    bitmap?.recycle()
                    return MPClipContainer.ThumbInfo(result, null)
                }
            }

            // Reached when saving failed, so the caller gets the frame in memory instead of a
            // file.
            return MPClipContainer.ThumbInfo(null, bitmap)
        } catch (e: Exception){
            e.printStackTrace()
        }
        return MPClipContainer.ThumbInfo(null, null)
    }

    /**
     * Same frame-time rule as the indexed fetch, but nothing is read from or written to the cache.
     */
    fun asyncFetchThumbnailsBitmap(index :Int) : Bitmap? {
        try {
            val second = index * mVideoDuration / mClipCount
            var bitmap = mRetriever?.getFrameAtTime(second * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap == null) {
                return null
            }

            val scaledBitmap =  scaleBitmap(bitmap)
            if (scaledBitmap != null) {
                bitmap.recycle()
                bitmap = scaledBitmap
            }

            return bitmap
        } catch (e: Exception){
            e.printStackTrace()
        }
        return null
    }

    /**
     * seekTime goes straight to getFrameAtTime, so it is in microseconds; noScale returns the
     * frame at full size.
     */
    fun asyncFetchThumbnails(seekTime: Long, noScale: Boolean = false): Bitmap? {
        try {
            var bitmap = mRetriever?.getFrameAtTime(seekTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if ((bitmap == null) || noScale) {
                return bitmap
            }
            val scaledBitmap =  scaleBitmap(bitmap)
            if (scaledBitmap != null) {
                bitmap.recycle()
                bitmap = scaledBitmap
            }

            return bitmap
        } catch (e: Exception){
            e.printStackTrace()
        }
        return null
    }

    fun getFetchListener(): FetchListener? {
        return fetchListener
    }

    private fun scaleBitmap(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return bitmap
        }
        val matrix = Matrix();
        // 30% on each side, e.g. 1920x1080 becomes 576x324; the final true asks for filtering when
        // shrinking.
        matrix.postScale(0.3f, 0.3f); //长和宽放大缩小的比例
        val resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true);
        return resizeBitmap;
    }

    @Throws(IOException::class)
    private fun saveImage( filePath : String, bitmap: Bitmap ) : String? {
        val dirPath = filePath.substring(0, filePath.lastIndexOf("/"))

        val file = File(dirPath)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null
            }
        }


        // JPEG quality 60 is encoded into memory first; width*height only sets the buffer's
        // starting size.
        val b = ByteArrayOutputStream(bitmap.width * bitmap.height)
        bitmap.compress(Bitmap.CompressFormat.JPEG , 60, b)
        bitmap.recycle()
        FileOutputStream(filePath).use { fos ->
            b.writeTo(fos)
        }

        return filePath
    }

    fun release() {
        // Frees the retriever's native resources.
        stop = true
        mRetriever?.release()
    }

    fun newTask(index: Int):ClipTask {
        return ClipTask(this,index)
    }

    /**
     * The index is fixed when the task is built; execute() params are ignored.
     */
    class ClipTask(mpClipContainerHelper: MPClipContainerHelper, index: Int): AsyncTask<Int, Int, MPClipContainer.ThumbInfo>(){

        private var mpClipContainerHelper: MPClipContainerHelper = mpClipContainerHelper
        private var index = index

        override fun doInBackground(vararg params: Int?): MPClipContainer.ThumbInfo {

            return mpClipContainerHelper.asyncFetchThumbnails(index)
        }

        override fun onPostExecute(result: MPClipContainer.ThumbInfo) {
            super.onPostExecute(result)
            // Runs on the main thread. The listener is read at completion, so one set after the
            // task started still receives the result.
            mpClipContainerHelper.getFetchListener()?.onSuccess(index, result.path, result.bitmap)
        }
    }

    /**
     * Gets the clip index and either a cached path or an in-memory bitmap; both are null when the
     * frame could not be produced.
     */
    interface FetchListener {
        fun onSuccess(index: Int, path: String?, bitmap: Bitmap?)
    }
}

/** The frame at [timeUs] (microseconds) as the video shows it, not scaled down. */
fun MPClipContainerHelper.fetchFrameBitmap(timeUs: Long): Bitmap? = asyncFetchThumbnails(timeUs, true)
