package org.caldador.register.ui.fragment.namecheck

import android.widget.RadioButton

import kotlinx.android.synthetic.main.fragment_namecheck_select.*

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.entry.request.NameCheckInput
import org.caldador.register.entry.responce.namecheck.NameCheckIndCo
import org.caldador.register.entry.responce.namecheck.ValueText
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.fragment.namecheck.del.HytdAdapter

/**
 * The name-check form: 北京 + trade name + an industry term picked from the service's list + the
 * organisation form. The name is checked (foundCheck), then saved (saveName, which gives its
 * transactId) and submitted with the investors (submit); each step needs the one before for the name
 * as it stands.
 */
class NameCheckCreatSelectFragment : BaseItemFragment<NameCheckBaseData>() {

	private var industry: ValueText? = null

	private var checked: String? = null

	private var saved: String? = null

	private var transactId: String? = null

	override fun getContentViewId() = R.layout.fragment_namecheck_select

	override fun getTitle() = if (data.isCreat) "我要起名" else "我要改名"

	override fun initData() {
		// querySelfNameIndCo has no thread step: the adapter's filter calls it on its own thread.
		act_industry.setAdapter(HytdAdapter<ValueText>(activity, R.layout.item_string, { it.text }, {
			sService.querySelfNameIndCo(it.toString()).onErrorReturn { NameCheckIndCo() }.toBlocking().first().list.orEmpty()
		}))
		act_industry.setOnItemClickListener { parent, _, position, _ -> industry = parent.getItemAtPosition(position) as ValueText }
		btn_check.setOnClickListener {
			val name = name() ?: return@setOnClickListener
			sService.foundCheck(input(name)).subscribe {
				tv_name.text = it.msg
				checked = if (it.pass) name else null
			}
		}
		btn_save.setOnClickListener {
			val name = name() ?: return@setOnClickListener
			if (name != checked) return@setOnClickListener showMessage("请先通过名称查重")
			sService.saveName(input(name)).subscribe {
				transactId = it.transactId
				saved = name
				toast("名称已保存")
			}
		}
		btn_submit.setOnClickListener {
			val name = name() ?: return@setOnClickListener
			if (name != saved) return@setOnClickListener showMessage("请先保存名称")
			if (!nl_inv.checkEmpty()) return@setOnClickListener
			sService.submit(input(name), nl_inv.text, if (data.isCreat) "1" else "2").subscribe {
				showMessage(it.msg ?: "", false) { finish() }
			}
		}
	}

	/**
	 * The whole name, or null (and what is missing shown) while a part is missing.
	 */
	private fun name(): String? {
		if (!nl_word.checkEmpty() || !nl_word.checkFomate()) return null
		if (industry?.text != act_industry.text.toString()) {
			act_industry.error = "请从列表中选择行业表述"
			return null
		}
		return "北京" + nl_word.text + industry!!.text + orgForm()
	}

	private fun orgForm() = view.findViewById<RadioButton>(rg_org.checkedRadioButtonId).text.toString()

	private fun input(name: String) = NameCheckInput().apply {
		simpleDataMap.putAll(mapOf("entName" to name, "nameWord" to nl_word.text, "industryCo" to industry!!.value, "orgForm" to orgForm()))
		allDataMap.putAll(simpleDataMap)
		allDataMap.putAll(mapOf("userId" to data.userId, "transactId" to transactId))
	}
}
