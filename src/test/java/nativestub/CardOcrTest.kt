package nativestub

import android.graphics.Rect
import cn.lansatec.libproject.ocr.sdkuse.impl.WorkCardFront
import cn.lansatec.libproject.ocr.sdkuse.impl.WorkIdCard
import cn.lansatec.libproject.ocr.sdkuse.sdk.CardFrontData
import cn.lansatec.sdk.entity.ocr.IdCardInfo
import lansatec.ocr.api.CardFrontApi
import lansatec.ocr.api.IdCardApi
import lansatec.ocr.define.CwHandle
import lansatec.ocr.struct.CwRetIdcard
import cn.lansatec.libproject.ocr.sdkuse.impl.WorkBankCard
import cn.lansatec.sdk.entity.ocr.BankCardInfo
import lansatec.ocr.api.BankCardApi
import lansatec.ocr.struct.CwRetBankcard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Card capture and ID/bank card recognition along the SDK's OCR path (CwOcrPresenter), on the native stand-in. */
@RunWith(RobolectricTestRunner::class)
class CardOcrTest {
    /**
     * Size of every generated frame, also passed to doWork; Frames needs both values even.
     */
    private val w = 640
    private val h = 480

    private fun capture(frame: ByteArray, side: Int, work: WorkCardFront = WorkCardFront()): CardFrontData? {
        val handle = CwHandle()
        CardFrontApi.getInstance().create(handle, "card_capture_models", "licence")
        // Side is 0 for the ID front, 1 for its back and 2 for the bank card in these tests. A
        // null return means no card was handed out for this frame.
        return work.doWork(handle.handle, frame, w, h, 4, 0, 0, 0, 0, side) as CardFrontData?
    }

    private fun recognize(card: CardFrontData): CwRetIdcard? {
        val handle = CwHandle()
        IdCardApi.getInstance().init(handle, "id_card_models", "licence")
        return WorkIdCard().doWork(handle.handle, card, 1) as CwRetIdcard?
    }

    @Test
    fun frontFieldsAndPortraitReachIdCardInfo() {
        val fields = mapOf("side" to "0", "name" to "张三", "gender" to "男", "race" to "汉", "birth" to "19900101",
            "address" to "北京市东城区东华门街道1号", "id" to "110101199001011234")
        // The fields travel in the QR code that Frames draws on the card. The side entry matches
        // the side passed to capture.
        val card = capture(Frames.cardFrame(w, h, fields), 0)!!
        val ret = recognize(card)!!
        val info = IdCardInfo(ret, 0)
        assertEquals(listOf(0, "张三", "男", "汉", "19900101", "北京市东城区东华门街道1号", "110101199001011234"),
            listOf(info.cardType, info.name, info.gender, info.race, info.birth, info.address, info.id))
        // The portrait is a third of the card's width (integer division, so a 512-wide card gives
        // 170) by its full height, at 3 bytes per pixel.
        assertEquals(card.cardWidth / 3 * card.cardHeight * 3, ret.faceImage.bgrData.size)
        assertEquals(listOf(card.cardWidth / 3, card.cardHeight), listOf(card.faceWidth, card.faceHeight))
    }

    @Test
    fun backFieldsReachIdCardInfo() {
        val fields = mapOf("side" to "1", "authority" to "北京市公安局东城分局", "validdate1" to "20200101", "validdate2" to "20400101")
        val info = IdCardInfo(recognize(capture(Frames.cardFrame(w, h, fields), 1)!!)!!, 0)
        assertEquals(listOf(1, "北京市公安局东城分局", "20200101", "20400101"),
            listOf(info.cardType, info.authority, info.validdate1, info.validdate2))
    }

    @Test
    fun idCardScoresUnderTheImmediateTierAreCachedAndALowScoreStartsOver() {
        // the stand-in scores a card by the share of the frame it covers: 432x320 gives 0.675, 400x320 0.625
        val cached = Frames.faceFrame(w, h, Rect(104, 80, 536, 400))
        val low = Frames.faceFrame(w, h, Rect(120, 80, 520, 400))
        // One WorkCardFront is shared across all the calls so that its cached state persists;
        // capture() would otherwise build a fresh one each time.
        val work = WorkCardFront()
        // Two 0.675 captures are held back as null. The 0.625 frame then starts the count over, so
        // two more cached frames give null again, and only the third returns the card.
        assertNull(capture(cached, 0, work))
        assertNull(capture(cached, 0, work))
        assertNull(capture(low, 0, work))
        assertNull(capture(cached, 0, work))
        assertNull(capture(cached, 0, work))
        assertEquals(0.675f, capture(cached, 0, work)!!.score, 0.01f)
    }

    @Test
    fun blankFrameHasNoCard() {
        assertNull(capture(Frames.blankFrame(w, h), 0))
    }

    @Test
    fun cardNumberIsReadFromTheCapturedCard() {
        val fields = mapOf("bank_name" to "中国银行", "card_name" to "长城借记卡", "card_type" to "借记卡",
            "card_num" to "6216610000000000000", "valid_date_1" to "", "valid_date_2" to "12/30")
        // Side 2 captures the bank card. The captured image then goes to WorkBankCard and, as
        // cardImgData, to BankCardInfo.
        val card = capture(Frames.cardFrame(w, h, fields), 2)!!
        val ocr = CwHandle()
        BankCardApi.getInstance().init(ocr, "bank_card_models", "licence")
        val ret = WorkBankCard().doWork(ocr.handle, card, 1) as CwRetBankcard
        assertEquals("6216610000000000000", BankCardInfo(ret, 0, card.cardImgData).cardNumber)
    }
}
