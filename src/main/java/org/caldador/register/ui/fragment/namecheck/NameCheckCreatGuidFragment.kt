/*
 * Shows the first guidance page of the name-check flow. The page has a styled info text with one
 * tappable entry, and a button that moves on to the second page. initData builds the text with
 * TextViewSpanHelp.getSpan. Its clickable entry asks sService.getFilePath for a file path and
 * shows that URL in a PdfShowView inside a cancelable dialog. onNext opens NomalShowActivity with
 * the same data object and NameCheckCreatGuidFragment2 as the page to host, then finishes the
 * current activity.
 */
package org.caldador.register.ui.fragment.namecheck

import android.app.AlertDialog
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.OnClick

import com.wzg.kotlinlib.util.TextViewSpanHelp

import org.caldador.register.R
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.view.PdfShowView

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

class NameCheckCreatGuidFragment:BaseItemFragment<NameCheckBaseData>(){
	override fun getContentViewId(): Int {
		return R.layout.fragment_checkname_creat_guid_1
	}
	override fun initData() {
		val tv_info = getView().findViewById(R.id.tv_info) as TextView
		// LinkMovementMethod is what sends taps to the ClickText span. Without it, the entry would
		// be drawn but would not react.
		tv_info.setMovementMethod(LinkMovementMethod.getInstance())
		tv_info.setText(TextViewSpanHelp.getSpan(activity, listOf(
				TextViewSpanHelp.MyText(" 温馨提示：\n", 16, R.color.colorPrimary),
				TextViewSpanHelp.MyText("      符合以下全部条件的企业，可以使用自主预查功能：\n", 14),
				TextViewSpanHelp.MyText("1、注册地址在", 14),
				TextViewSpanHelp.MyText("海淀区", 14, R.color.myRed),
				TextViewSpanHelp.MyText("或者在", 14),
				TextViewSpanHelp.MyText("中关村国家自主创新示范区朝阳园", 14, R.color.myRed),
				TextViewSpanHelp.MyText("，且", 14),
				TextViewSpanHelp.MyText("登记机关为海淀分局或朝阳分局\n", 14, R.color.myRed),
				TextViewSpanHelp.MyText("2、名称中的行业表述用语属于科技和文化类；例如：北京**科技有限公司、北京**网络有限公司、北京**文化传播有限公司\n" +
						"3、企业类型为内资有限责任公司和股份有限公司（不包括分公司和集团母公司）\n" +
						"4、经营范围中不涉及前置审批项目。",
						14),
				TextViewSpanHelp.ClickText("点击查看前置审批项目", 14, R.color.myYellow, View.OnClickListener {
					sService.getFilePath("2").subscribe(Action1 {
						// The view is inflated against a throwaway FrameLayout with attachToRoot
						// false, so its layout params are resolved without attaching it anywhere;
						// the dialog then takes the view.
						var pdfShowView = LayoutInflater.from(activity).inflate(R.layout.dialog_pdf, FrameLayout(activity), false) as PdfShowView
						pdfShowView.setUrl(it.str)
						AlertDialog.Builder(activity)
								.setView(pdfShowView).setTitle("前置审批项目").setCancelable(true).show()
					})
				}))))
	}
	@OnClick (R.id.pv_ok) fun onNext(v: View){
		activity?.let {
			// The "class" extra names the fragment that NomalShowActivity shows next. The data
			// object travels under BaseFragment.dataKey(), so the next page reads the same userId
			// and isCreat.
			AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java, arrayOf(BaseFragment.dataKey() to data, "class" to NameCheckCreatGuidFragment2::class.java))
		}
		activity?.finish()
	}

	/**
	 * isCreat true gives the create-name title; false gives the rename title.
	 */
	override fun getTitle() = if(data.isCreat)"我要起名" else "我要改名"

	override fun onDestroyView() {

		super.onDestroyView()
	}
}
