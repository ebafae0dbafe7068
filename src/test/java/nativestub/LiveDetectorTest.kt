/*
 * Runs LiveDetector through one detector handle per test instance. detect() wraps an NV21 frame in
 * a CwImage and calls detectTrack for at most one face. It returns that face (or null) with the
 * to_next_stage value. The tests then read the best image through getLivingImageSample and
 * verifyBestImg, whose answers depend on the frames already fed to the same handle.
 */
package nativestub

import android.graphics.Rect
import lansatec.live.api.LiveDetector
import lansatec.live.define.CwFaceErrcode
import lansatec.live.define.CwImageFormat
import lansatec.live.struct.CwFace
import lansatec.live.struct.CwFloat
import lansatec.live.struct.CwImage
import lansatec.live.struct.CwInt
import lansatec.live.struct.LivingImageFrame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** LiveDetector turning frames into faces, best images and stage changes (on the native stand-in). */
@RunWith(RobolectricTestRunner::class)
class LiveDetectorTest {
    private val w = 640
    private val h = 480
    /**
     * A 200x200 blob centred in the 640x480 frame; detected rects and key points must fall inside
     * it.
     */
    private val blob = Rect(220, 140, 420, 340)
    private val live = LiveDetector.getInstance()
    private val errcode = CwFaceErrcode()
    /**
     * JUnit builds a new instance for each test, so each test gets its own handle and starts with
     * no frames seen.
     */
    private val handle = live.createDetector(errcode, 0, "licence", "detect", "keypt", "track", "quality", "liveness")

    /** The face found in the frame (or null) and the to_next_stage value. */
    private fun detect(frame: ByteArray): Pair<CwFace?, Int> {
        val image = CwImage().apply { data = frame; width = w; height = h; format = CwImageFormat(4) }
        val faces = arrayOfNulls<CwFace>(1)
        val count = CwInt(0)
        val toNextStage = CwInt(0)
        // A nonzero return fails the test at once. faces has one slot with a limit of 1, and count
        // tells whether that slot was filled.
        assertEquals(0, live.detectTrack(handle, image, faces, 1, count, toNextStage, 32).value)
        return Pair(if (count.value == 1) faces[0] else null, toNextStage.value)
    }

    @Test
    fun faceFrameGivesOneFaceWithKeyPointsInsideTheBlob() {
        assertTrue(handle != 0L && errcode.value == 0)
        val face = detect(Frames.faceFrame(w, h, blob)).first!!
        val r = face.rect
        assertTrue(blob.contains(Rect(r.x, r.y, r.x + r.width, r.y + r.height)))
        // Width and height must exceed 9/10 of the blob, that is 180 pixels, so a box around only
        // part of the face fails.
        assertTrue(r.width > blob.width() * 9 / 10 && r.height > blob.height() * 9 / 10)
        assertEquals(9, face.keypt.points.size)
        face.keypt.points.forEach { assertTrue(blob.contains(it.x.toInt(), it.y.toInt())) }
    }

    @Test
    fun blankFrameGivesNoFaceAndNoBestImage() {
        assertNull(detect(Frames.blankFrame(w, h)).first)
        val sample = LivingImageFrame()
        live.getLivingImageSample(handle, 0, sample)
        assertNull(sample.data)
        // With no face seen, verifyBestImg gives a nonzero code.
        assertTrue(live.verifyBestImg(handle, CwFloat()) != 0)
    }

    @Test
    fun steadyFaceFinishesTheActionAndLeavesTheBestImage() {
        val frame = Frames.faceFrame(w, h, blob)
        // The four expected values show STEADY_FRAMES is 3: stage 1 comes on the third identical
        // frame, and 0 follows it.
        val stages = List(ShadowCwNativeLive.STEADY_FRAMES + 1) { detect(frame).second }
        assertEquals(listOf(0, 0, 1, 0), stages)
        val sample = LivingImageFrame()
        assertEquals(0, live.getLivingImageSample(handle, 0, sample).value)
        // The best image is 640*480*3 = 921600 bytes.
        assertEquals(w * h * 3, sample.data.size)
        assertTrue(blob.contains(sample.rectX, sample.rectY))
        assertEquals(0, live.verifyBestImg(handle, CwFloat()))
    }

    @Test
    fun smallFaceGetsTheTooFarTipAndNeverFinishes() {
        val frame = Frames.faceFrame(w, h, Rect(300, 220, 340, 260))
        // The 40x40 blob gets stage 2 on every frame and never the 1 seen when the action
        // finishes.
        repeat(ShadowCwNativeLive.STEADY_FRAMES + 1) { assertEquals(2, detect(frame).second) }
    }
}
