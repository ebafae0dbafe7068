/*
 * Drives a step-by-step identity confirmation flow. initView reads the IdentityBo, an optional
 * starting step and the back-confirm flag, shows a CardImgaeFragment for that step and draws a row
 * of step tabs. Later step changes arrive as PicTypeEvent on the main thread; they update picType
 * and redraw the tabs. TitleEvent updates the title.
 */
package org.caldador.register.ui.activity

import android.support.percent.PercentRelativeLayout
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import cn.daltefen.techsupport.ui.activity.BaseActionActivity
import com.wzg.kotlinlib.util.Screen
import org.caldador.register.R
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.event.PicTypeEvent
import org.caldador.register.event.TitleEvent
import org.caldador.register.ui.fragment.idauth.CardImgaeFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthActivity : BaseActionActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_auth
    }

    lateinit var data: IdentityBo
    private var picType: PicType? = null
    private var needBackConfirm = true
    /**
     * The share of the tab row width by which a tab extends into its neighbour. It is also
     * multiplied by the screen width to get the padding in pixels.
     */
    private val overlapRatio = 0.04f

    override fun getPageTitle(): String {
        return ""
    }

    override fun initView() {
        data = intent.getSerializableExtra("data") as IdentityBo
        picType = intent.getSerializableExtra("step") as PicType?
        needBackConfirm = intent.getBooleanExtra("needBackConfimData", true)
        var pid: String? = intent.getStringExtra("pid")
        // Falls back to the identity's own id when no "pid" extra is passed.
        pid = pid ?: data.identityId

        // Step precedence is an explicit "step" extra first, then company for a company record
        // that needs back confirmation, and otherwise the ID card front.
        picType = when {
            picType != null -> picType
            data.isCompany && needBackConfirm -> PicType.company
            else -> PicType.face
        }
        val fragment = CardImgaeFragment()
        // Every branch of the when above yields a non-null step, so the cast to PicType holds.
        switchFragment(fragment, false, "data" to data, "type" to picType as PicType, "pid" to pid)
        refreshTabs()
        myTitle.text = when {
            data.isCompany -> when {
                needBackConfirm -> "法人股东身份确认"
                else -> "法定代表人身份确认"
            }
            else -> "个人身份确认"
        }
    }

    /**
     * Tabs are added from the highest index down, so each earlier step is drawn over the
     * overlapping edge of the next. For example, on PicType.back the three tabs get the states
     * last, current and select.
     */
    fun refreshTabs() {
        findViewById<PercentRelativeLayout>(R.id.ll_tab).removeAllViews()
        // saveContact and company share the two-tab layout; every other step, including null, uses
        // the three-tab layout.
        if (picType == PicType.saveContact || picType == PicType.company) {
            addTab("2.法定代表人信息", if (picType == PicType.saveContact) State.currentLast else State.last, 1, 2, false)
            addTab("1.上传营业执照", if (picType == PicType.company) State.current else State.select, 0, 2, picType == PicType.company)
        } else {
            addTab("3.手持身份证", if (picType == PicType.hand) State.currentLast else State.last, 2, 3, false)
            addTab("2.身份证反面", when (picType) {
                PicType.face -> State.nomal
                PicType.back -> State.current
                else -> State.select
            }, 1, 3, picType == PicType.hand)
            addTab("1.身份证正面", if (picType == PicType.face) State.current else State.select, 0, 3, picType != PicType.face)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TitleEvent) {
        updateTitle(event.title)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PicTypeEvent) {
        // Skips the rebuild when the event repeats the current step.
        if (picType == null || event.picType != picType) {
            picType = event.picType
            refreshTabs()
        }
    }

    override fun onBackPressed() {
        // Asks for confirmation only when back confirmation is on and the framework fragment back
        // stack is empty.
        val confirmExit = if (needBackConfirm) fragmentManager.backStackEntryCount == 0 else false
        setConfirmOnBack(confirmExit)
        super.onBackPressed()
    }

    /**
     * Gives each tab a width of 1/count and a left margin of index/count. A tab that overlaps a
     * neighbour is widened by overlapRatio on that side and padded by the same share of the screen
     * width. For example, a middle tab with count 3 that is not compact gets width 1/3+0.12,
     * margin 1/3-0.10 and left padding of 0.10×Screen.WIDTH.
     */
    fun addTab(name: String, state: State, index: Int, count: Int, compact: Boolean) {
        val view = LayoutInflater.from(this).inflate(state.layoutRes, findViewById<PercentRelativeLayout>(R.id.ll_tab), false) as TextView
        view.text = name
        val params = PercentRelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        val info = params.percentLayoutInfo
        info.widthPercent = 1f / count
        info.leftMarginPercent = index * info.widthPercent
        val first = index == 0
        val last = index == count - 1
        if (first) {
            if (!compact) {
                info.widthPercent += overlapRatio
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight + (Screen.WIDTH * overlapRatio).toInt(), view.paddingBottom)
            }
        } else if (last) {
            info.widthPercent += overlapRatio
            info.leftMarginPercent -= overlapRatio
            view.setPadding(view.paddingLeft + (Screen.WIDTH * overlapRatio).toInt(), view.paddingTop, view.paddingRight, view.paddingBottom)
        } else {
            if (!compact) {
                info.widthPercent += overlapRatio * 3
                info.leftMarginPercent -= overlapRatio * 2.5f
                view.setPadding(view.paddingLeft + (Screen.WIDTH * overlapRatio * 2.5f).toInt(), view.paddingTop, view.paddingRight, view.paddingBottom)
            }
        }
        view.layoutParams = params
        findViewById<PercentRelativeLayout>(R.id.ll_tab).addView(view)
    }

    enum class State(val layoutRes: Int) {
        current(R.layout.item_tab_current),
        select(R.layout.item_tab_select),
        nomal(R.layout.item_tab_nomal),
        last(R.layout.item_tab_last),
        currentLast(R.layout.item_tab_current_last);
    }

    override fun onStart() {
        super.onStart()
    }
}
