package cn.lansatec.libproject.sdk

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The face cut out of a still image (on the native stand-in). */
@RunWith(RobolectricTestRunner::class)
class FaceClipSdkTest {

    @Test
    fun faceIsClippedWithTheAskedMargin() {
        // a grey 320x240 picture with a dark 80x100 face at (120, 60)
        val pixels = IntArray(320 * 240) { i -> if (i % 320 in 120 until 200 && i / 320 in 60 until 160) 0xff303030.toInt() else 0xff808080.toInt() }
        val sdk = FaceClipSdk()
        sdk.cwInit(RuntimeEnvironment.getApplication(), "licence")
        val faces = sdk.cwClipFace(Bitmap.createBitmap(pixels, 320, 240, Bitmap.Config.ARGB_8888), 1, 1.5f, 1.5f)!!
        assertEquals(listOf(120, 150), listOf(faces[0].width, faces[0].height))
        sdk.cwRelease()
    }
}
