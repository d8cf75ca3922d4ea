package com.eltator.gallery

import com.eltator.ivwen.storage.StoreManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** What the gallery remembers of its files: uploads per compress mode, and local copies only while they exist. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GalleryFilesTest {

    @Before
    fun init() {
        StoreManager.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun uploadedUrlIsKeptPerFileNameAndCompressMode() {
        GalleryFiles.saveUploadedUrl("3f2a9c", "https://img.example/3f2a9c.jpg", "normal")

        // the same file wherever it lies and whatever its extension
        assertEquals("https://img.example/3f2a9c.jpg", GalleryFiles.getUploadedUrl("/sdcard/DCIM/3f2a9c.png", "normal"))
        // another compress mode was never uploaded
        assertEquals("", GalleryFiles.getUploadedUrl("3f2a9c", "origin"))
    }

    @Test
    fun remoteImageResolvesToItsSavedCopyOnlyWhileTheCopyExists() {
        val url = "https://img.example/works/a1b2.jpg?x=1"
        val copy = File(RuntimeEnvironment.getApplication().cacheDir, "a1b2.jpg").apply { writeText("jpeg") }
        GalleryFiles.putLocalPath(url, copy.absolutePath)

        assertEquals(copy.absolutePath, GalleryFiles.toLocalPath(url))
        copy.delete()
        assertEquals(url, GalleryFiles.toLocalPath(url))
        // a local path stays what it is
        assertEquals("/sdcard/DCIM/b.jpg", GalleryFiles.toLocalPath("/sdcard/DCIM/b.jpg"))
    }
}
