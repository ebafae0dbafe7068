/*
 * Shows the user's businesses in a plain ListView, loading PAGE_SIZE rows per request. Each page
 * is appended to both the items list and the adapter. The 加载更多 button stays visible while pages
 * come back full. A tap fetches the business detail, then opens EntMyBussDetailFragment with it.
 */
package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.MyBussinessItem
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.server.BussinessService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.startActivity

/**
 * The businesses of the session's user ("data"), a page at a time (加载更多 while a page comes full);
 * a tap shows the business in EntMyBussDetailFragment.
 */
class OldMyBussinessListFragment : BaseFragment() {

    /**
     * Kept in the same order as the adapter's strings, so a list position indexes both.
     */
    private val items = mutableListOf<MyBussinessItem>()

    private lateinit var adapter: ArrayAdapter<String>

    override fun getContentViewId() = R.layout.fragment_old_my_bussiness_list

    override fun getTitle() = "业务进度查询"

    override fun initData() {
        // lateinit: created in initData, and loadPage relies on it existing.
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1)
        val list = view.findViewById<ListView>(R.id.lv_content)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> open(items[position]) }
        view.findViewById<View>(R.id.btn_more).setOnClickListener { loadPage() }
        loadPage()
    }

    private fun loadPage() {
        // The "data" argument must be a Serializable UserEntity.
        val user = arguments.getSerializable("data") as UserEntity
        // The next page number comes from rows held. With 0 items it is 1, with 10 items 2, with
        // 20 items 3.
        sService.getMyBussinessList(user.userId, null, items.size / PAGE_SIZE + 1, PAGE_SIZE, BussinessService.MODLE_ALL_EL)
                .subscribe({ page ->
                    items.addAll(page)
                    // Two lines per row: the number and company name, then the state.
                    adapter.addAll(page.map { "${it.gid}  ${it.entName}\n${it.state}" })
                    // A short page hides the button. If the total is an exact multiple of
                    // PAGE_SIZE, one more tap returns an empty page and then hides it.
                    view.findViewById<View>(R.id.btn_more).visibility = if (page.size < PAGE_SIZE) View.GONE else View.VISIBLE
                    // The empty notice shows only while no row has been loaded at all.
                    view.findViewById<View>(R.id.tv_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }, { toast(it.message ?: "查询失败") })
    }

    private fun open(item: MyBussinessItem) {
        sService.getMyBuinessDetail(item.gid, BussinessService.MODLE_ALL_EL).subscribe {
            // The gid from the list row is copied onto the detail before it is passed on.
            it.gid = item.gid
            // needUpload is true only for the 退回修改 and 未提交 states; the detail screen uses it to
            // show the resubmit button.
            startActivity<NomalShowActivity>(DATA_KEY to it, "modle" to BussinessService.MODLE_ALL_EL,
                    "needUpload" to (item.state == "退回修改" || item.state == "未提交"), "class" to EntMyBussDetailFragment::class.java)
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
