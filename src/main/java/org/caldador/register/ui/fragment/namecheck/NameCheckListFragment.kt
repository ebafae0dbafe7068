/*
 * Shows the logged-in user's name checks, one row each with its entity name and state, and starts
 * a new check or a name change. The whole list is fetched in one call, whatever observerCreater's
 * isRefresh says. Each button opens NomalShowActivity with the mode and user id, showing either
 * the guide or the form.
 */
package org.caldador.register.ui.fragment.namecheck

import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.fragment_namecheck_list.*

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.entry.responce.namecheck.NameCheckItem
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity

import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.startActivity

import rx.Observable

/**
 * The name checks of the user (argument userIdKey()), read again each time the screen shows; 我要起名 and
 * 我要改名 open the guide, or the form at once when the user asked not to see the guide again.
 */
class NameCheckListFragment : BaseListFragment<String, NameCheckItem, NameCheckListFragment.NameHolder>() {

	/**
	 * The getter reads the argument on every use, and !! throws when the argument is absent.
	 */
	private val userId: String
		get() = arguments.getString(userIdKey())!!

	override fun getContentViewId() = R.layout.fragment_namecheck_list

	override fun getTitle() = "自主预查"

	override fun getClazzs() = NameHolder::class

	override fun getListItemResId(viewType: Int) = R.layout.item_string

	override fun onBindViewHolder(holder: NameHolder, itemData: NameCheckItem, position: Int) {
		(holder.itemView as TextView).text = "${itemData.entName}（${itemData.state}）"
	}

	/**
	 * Taps on a row do nothing.
	 */
	override fun onItemClick(view: View, position: Int, item: NameCheckItem) {}

	override fun observerCreater(isRefresh: Boolean): Observable<MutableList<NameCheckItem>> =
			sService.getSelfNameList(userId).map { it.list.orEmpty().toMutableList() }

	override fun initCustomData() {
		btn_creat.setOnClickListener { start(true) }
		btn_change.setOnClickListener { start(false) }
	}

	override fun onResume() {
		super.onResume()
		// This calls the base class's initCustomData and skips this override, so returning to the
		// screen reruns only the base setup and does not rebind the buttons.
		super.initCustomData()
	}

	private fun start(isCreat: Boolean) {
		// The key is per user and mode: user "u1" creating reads "u1_true". A stored true skips
		// the guide, and the default false shows it.
		val guide = if (defaultSharedPreferences.getBoolean(userId + "_" + isCreat, false))
			NameCheckCreatSelectFragment::class.java else NameCheckCreatGuidFragment::class.java
		startActivity<NomalShowActivity>(dataKey() to NameCheckBaseData(isCreat, userId), "class" to guide)
	}

	class NameHolder(view: View) : BaseViewHolder(view)
}
