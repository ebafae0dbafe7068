/*
 * Shows the second guidance page, which holds rules text and two checkboxes that gate the next
 * step. A clickable link in the text downloads a spreadsheet and opens it in another app. The
 * download goes from sService.getFilePath("1") to FileDownloader.download and is observed on the
 * main thread. A progress dialog is shown before it starts and closed on error or on completion.
 * The download subscription is kept in a field so onDestroy can unsubscribe it. onNext needs
 * cb_confim checked. If cb_nomore is also checked, it saves a per-user preference flag before
 * opening NameCheckCreatSelectFragment and finishing.
 */
package org.caldador.register.ui.fragment.namecheck

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.v4.content.FileProvider
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import butterknife.OnClick

import com.wzg.kotlinlib.util.TextViewSpanHelp

import java.io.File

import org.caldador.register.R
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.uitls.FileDownloader

import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.internals.AnkoInternals

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1

class NameCheckCreatGuidFragment2:BaseItemFragment<NameCheckBaseData>(){
	override fun getContentViewId(): Int {
		return R.layout.fragment_checkname_creat_guid_2
	}
	override fun initData() {
		val tv_info = getView().findViewById(R.id.tv_info) as TextView
		tv_info.setMovementMethod(LinkMovementMethod.getInstance())
		tv_info.setText(TextViewSpanHelp.getSpan(activity, listOf(
				TextViewSpanHelp.MyText("尊敬的申请人：\n", 16, R.color.myRed),
				TextViewSpanHelp.MyText("      科技、文化、商业服务（咨询、管理、策划等）、体育类", 14, R.color.myRed),
				TextViewSpanHelp.MyText("公司名称，通过名称自主预查申请，二十分钟便可快速便捷取得名称审查结果，请您仔细阅读名称预查规则以及使用自主预查名称需承担的责任和义务。\n", 14),
				TextViewSpanHelp.MyText("\n", 14),
				TextViewSpanHelp.MyText("一、名称查重规则\n", 14, 0),
				TextViewSpanHelp.MyText("     名称查重规则以表格形式展示。", 14),
				TextViewSpanHelp.ClickText("（表格格式见附件）\n\n", 14, R.color.myYellow, View.OnClickListener {
					sService.getFilePath("1").subscribe(Action1 {
							showProgressDialog("下载中")
							var url = it.str
							// Each tap overwrites this field, so only the most recent download's
							// subscription is held for onDestroy.
							subscription = FileDownloader(activity).download(url, "")
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(Action1 {  }, Action1 {toast("下载出现错误!")
										dismissProgressDialog()
									}, Action0 {
										dismissProgressDialog()
										//开启系统相关软件识别xls文件
										var intent = createExcelIntent(FileDownloader.getLocalPath(url, ""))
										try {
											startActivity(intent)
										} catch (e: ActivityNotFoundException) {
											// This is reached when no installed app can handle the
											// intent.
											toast("没有相应软件打开xls文件")
										}
									})
					})
				}),
				TextViewSpanHelp.MyText(" 二、申请人需承担的责任和义务\n", 14),
				TextViewSpanHelp.MyText("      申请人享有自主预查企业名称权利的同时，也应当对所预查的企业名称承担相应的法律责任，凡含有违反法律法规、损害国家、社会公共利益，侵犯他人知识产权，违反诚实信用、公序良俗原则的文字被企业登记机关认定为不适宜的企业名称的，申请人应服从登记机关的裁定，停止使用不适宜的企业名称。 ", 14)
		)))

		(getView().findViewById(R.id.cb_nomore) as CheckBox
		).setOnCheckedChangeListener{
			// Checking cb_nomore also checks cb_confim. Unchecking it leaves cb_confim as it is.
			buttonView, isChecked ->
			if(isChecked){
				(getView().findViewById(R.id.cb_confim) as CheckBox).isChecked = true
			}
		}

	}
	@OnClick (R.id.pv_ok) fun onNext(v: View){
		var cb_confim = getView().findViewById(R.id.cb_confim) as CheckBox
		if(!cb_confim.isChecked){
			showMessage("必须选中我已阅读")
		}else{
			var cb_nomore = getView().findViewById(R.id.cb_nomore) as CheckBox
			if(cb_nomore.isChecked){
				// The key joins userId and isCreat. For example, userId "42" with isCreat true
				// gives "42_true", so the create and rename flows keep separate flags per user.
				// The flag is only ever set to true here.
				defaultSharedPreferences.edit().putBoolean(data.userId+"_"+data.isCreat, true).apply()
			}
			activity?.let {
				AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java, arrayOf(BaseFragment.dataKey() to data, "class" to NameCheckCreatSelectFragment::class.java))
			}
			activity?.finish()
		}
	}

	/*显示附件选择*/
	fun createExcelIntent(path: String): Intent {
		var intent = Intent("android.intent.action.VIEW")
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This flag lets the receiving app read the content URI from FileProvider without needing
		// storage permission.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		// The package name is used as the authority. A FileProvider declared with that authority
		// must cover the file's directory, or getUriForFile throws IllegalArgumentException.
		var uri = FileProvider.getUriForFile(activity, activity.packageName, File(path))
		intent.setDataAndType(uri, "application/vnd.ms-excel")
		// Wrapping the intent in a chooser makes the user pick an app for the xls file on every
		// open.
		return Intent.createChooser(intent, "打开excel文件")
	}
	private var subscription: Subscription? = null
	override fun getTitle() = if(data.isCreat)"我要起名" else "我要改名"

	override fun onDestroyView() {

		super.onDestroyView()
	}
	override fun onDestroy() {
		// The subscription is null if no download was ever started. Otherwise, unsubscribing stops
		// callbacks from a download that is still running once the fragment is gone.
		subscription?.unsubscribe()
		super.onDestroy()
	}
}
