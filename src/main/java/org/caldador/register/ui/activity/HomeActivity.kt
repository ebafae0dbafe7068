/*
 * Shows the home screen: a three-column grid of menu entries, a row of buttons that open other
 * screens, and a notice line filled from the network. On start-up, `initView` loads the latest
 * notice, then the guide list and dictionary into `DataStore`, and then checks for a new version.
 * If the server reports an update, the user must either download it or leave the app. The download
 * runs through `downloadUpdate`, which keeps its `Subscription` in `subscription` so it can be
 * cancelled. The finished file is moved to the download folder, made readable and handed to the
 * system installer, whose result comes back in `onActivityResult`.
 */
package org.caldador.register.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View

import butterknife.OnClick
import butterknife.Optional

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import com.wzg.kotlinlib.util.App
import com.wzg.kotlinlib.util.FileUtils
import com.wzg.kotlinlib.util.Timber

import java.io.File

import kotlinx.android.synthetic.main.activity_main.*

import org.caldador.register.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.api.DataStore
import org.caldador.register.base.sService
import org.caldador.register.event.OnHolderClickListener
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.entmenu.EntMenu
import org.caldador.register.ui.entmenu.EntMenuImpl
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.allEl.LoginFragment
import org.caldador.register.ui.fragment.el.BaseAppFragment
import org.caldador.register.ui.fragment.el.EntLoginFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckLoginFragment
import org.caldador.register.uitls.FileDownloader

import org.jetbrains.anko.startActivity

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class HomeActivity : BaseActionActivity(), OnHolderClickListener {

    /**
     * Sent as the "data" extra when the guide list and notice list screens are opened through
     * `NomalShowActivity`.
     */
    val defaultData: String = "0"

    override fun getContentLayoutId():Int = R.layout.activity_main


    override fun getPageTitle(): String  = ""

    override fun isDoubleBackExit(): Boolean = true

    fun onStatusChanged(status:Boolean ) {

    }

    override fun getExitTip(): String {
        return "再次点击将退出应用"
    }
    /**
     * Builds a new `EntMenuImpl` on every call, so the grid's items and each item click use
     * separate instances and share no state through this activity.
     */
    private fun createPresenter(): EntMenu {
        return EntMenuImpl()
    }

    /**
     * Cancels any running update download so its progress and completion callbacks stop before the
     * activity is torn down.
     */
    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()

    }
    /**
     * Sets up a 3-column vertical grid with 2px dividers in the dialog line colour, and registers
     * this activity as the item click listener, then starts the network start-up chain.
     */
    override fun initView() {
        (findViewById(R.id.rv_content) as? RecyclerView)?.let { rv->
            rv.layoutManager = GridLayoutManager(this@HomeActivity, 3, GridLayoutManager.VERTICAL, false)
            rv.addItemDecoration(BaseAppFragment.GridDivider( Paint().apply {
                this.color = rv.resources.getColor(R.color.alertdialog_line)
                this.strokeWidth = 2F
            },3))
            rv.adapter = BaseAppFragment.Adapter(createPresenter().menuItems, this@HomeActivity, 3)
        }


        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        getTitleView().text = "北京工商登记"
        // `doOnTerminate` runs when the notice request either completes or fails, so the guide
        // list and guide dictionary are fetched and saved either way; the dictionary is requested
        // only after the guide list arrives.
        sService
                .getNoticeList(1,1)
                .doOnTerminate {
                    sService.getGuidList().subscribe({
                        DataStore.saveGuideList(it)
                        sService.getGuideDict().subscribe { DataStore.saveGuidDics(it) }
                    })
                }
                .subscribe({
                    // An empty notice list shows empty text; otherwise only the first entry's
                    // title is shown, with its HTML markup rendered.
                    tv_notic.text = Html.fromHtml((if (it.size == 0) "" else it[0].title).toString())
                    // The version check sits inside the notice success callback, so it never runs
                    // if the notice request fails.
                    sService
                            .checkVersion(App.getCurrVersion())
                            .subscribe {
                                // Debug builds skip the update prompt; a non-empty `data` is taken
                                // as the download URL.
                                if (!ApiConfig.isDebug)
                                    if (!it.data.isNullOrEmpty()){
                                        // The dialog cannot be cancelled, so the user has to pick
                                        // one of the two buttons: download the update, or close
                                        // this activity.
                                        AlertDialog.Builder(this)
                                                .setTitle("版本更新")
                                                .setMessage("发现有新的版本,是否进行更新?")
                                                .setPositiveButton("确认更新",{
                                                    dialog, which ->
                                                    downloadUpdate(it.data!!)
                                                })
                                                .setNegativeButton("不更新,退出",{
                                                    dialog, which ->
                                                    dialog.dismiss()
                                                    finish()
                                                })
                                                .setCancelable(false)
                                                .show()
                                    }
                            }
                })

    }

    /**
     * Holds the current update download; `downloadUpdate` and `onDestroy` use it to cancel that
     * download.
     */
    private var subscription: Subscription? = null
    private fun downloadUpdate(url: String) {
        // Cancels any earlier download before a new one starts, so only one progress dialog is
        // driven at a time.
        subscription?.unsubscribe()
        // If the permission check fails, this method does nothing.
        if (FileDownloader.checkPermission(this)) {
            val file = File(FileDownloader.getLocalPath(url))
            // Removes a leftover file at the downloader's target path so the new download does not
            // reuse it.
            if (file.exists()) {
                file.delete()
            }
            subscription = FileDownloader(applicationContext)
                    .download(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        showProgressDialog("连接中")
                    }
                    .subscribe({
                        Timber.e("响应更新下载进度")
                        // Progress is shown as a whole percentage: for example, 512 of 2048 bytes
                        // gives 512 * 100 / 2048 = 25, shown as 25%.
                        showProgressDialog("下载中${(it.current * 100 / it.total).toInt()}%")
                    }, {
                        dismissProgressDialog()
                        Timber.e("响应更新下载失败", it)
                        showToast(it.message ?: "未知错误")
                    }, {
                        dismissProgressDialog()
                        Timber.e("响应更新下载完成")
                        showToast("下载完成")
                        // On completion the file is moved from the downloader's path into the app
                        // download folder under the same name, made readable, and then installed.
                        val path = FileDownloader.getLocalPath(url)
                        val file = File(getDownloadPath(File(path).name))
                        File(path).renameTo(file)
                        setFilePermission(file.absolutePath)
                        Timber.e("install::${file.absolutePath}")
                        installApk(file.absolutePath)
                    })
        }
    }


    /**
     * Joins the folder constant and the name as plain strings, so `DOWNLOAD_FILE_PATH` must end
     * with a separator; missing parent folders are created first.
     */
    private fun getDownloadPath(fileName: String): String {
        val file = File(FileUtils.DOWNLOAD_FILE_PATH + fileName)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return file.absolutePath
    }

    /**
     * Sets mode 644 (owner read/write, everyone else read) so the installer can read the APK; a
     * failure is only logged.
     */
    private fun setFilePermission(path: String) {
        val command = arrayOf("chmod", "644", path)
        try{
            Runtime.getRuntime().exec(command)
        }catch (e:Exception){
            Timber.e("setPermiss error",e)
        }
    }


    /**
     * Each time the activity starts, it deletes the private "image" folder and the image cache
     * folder; any error is ignored so start-up goes on.
     */
    override fun onStart() {
        try {
            val file: File = App.getContext().getDir("image", Context.MODE_PRIVATE)
            file.deleteRecursively()
            File(FileUtils.IMAGE_CACHE).deleteRecursively()
        }catch (ex:Throwable){

        }
        super.onStart()
    }
    /**
     * From Android N on, the APK is shared through `FileProvider` with the package name as
     * authority and a read grant; older versions use a plain file URI. Request code 0 is matched
     * in `onActivityResult`.
     */
    private fun installApk(path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val data: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            data = FileProvider.getUriForFile(application, packageName, File(path))
        } else {
            data = Uri.fromFile(File(path))
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        startActivityForResult(intent, 0)
    }

    /**
     * Only request code 0 (the installer) is handled here: cancelled and OK results each show a
     * toast, and other codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            0 -> if (resultCode == Activity.RESULT_CANCELED) {
                showToast("放弃安装")
            } else if (resultCode == Activity.RESULT_OK) {
                showToast( "安装成功")
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }

        }
    }
    @Optional
    @OnClick(R.id.btn_guid, R.id.btn_notify, R.id.btn_assert, R.id.btn_net_regist, R.id.tv_announce,
            R.id.btn_bussiness_comfim, R.id.btn_bussiness_do,
            R.id.btn_ent_login,
            R.id.tv_namecheck,
            R.id.tv_announce_notify)
    fun onAllClick(v: View) {
        when (v.id) {
            R.id.btn_guid -> {
                startActivity<NomalShowActivity>("data" to defaultData, "class" to GuidSecondListFragment::class.java)

            }
            R.id.btn_notify -> {
                startActivity<NomalShowActivity>("data" to defaultData, "class" to OldNoticeListFragment::class.java)
            }
            R.id.btn_assert -> {
                startActivity<IDAuthHomeActivity>("data" to false)
            }
            R.id.btn_bussiness_comfim -> {
                startActivity<IDAuthHomeActivity>("data" to true)
            }
            R.id.btn_net_regist -> {
                startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
            }
            R.id.tv_namecheck -> {
                startActivity<NomalShowActivity>("class" to NameCheckLoginFragment::class.java)
            }
            R.id.tv_announce -> {
                startActivity<AnnouncementLoginHomeActivity>("data" to true)
            }
            R.id.tv_announce_notify -> {
                startActivity<NomalShowActivity>("class" to EntLoginFragment::class.java)
            }

            R.id.btn_bussiness_do -> {
                startActivity<NomalShowActivity>("class" to  LoginFragment::class.java)
            }
            R.id.btn_ent_login->{
                startActivity<NomalShowActivity>("class" to EntLoginFragment::class.java)
            }
        }
    }

    /**
     * The holder's layout position is used as the menu index for `onMenuClick`.
     */
    override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
        createPresenter().apply {
            this.onMenuClick(this@HomeActivity, viewHolder.layoutPosition)
        }
    }
}
