/*
 * A search screen over the user's stored scans. A keyword from the launching intent or the search
 * box filters the list the view model loads, walking top-level rows and the child lists stored as
 * JSON inside folders, down to two levels. Matches fill datas and the adapter, and selection
 * handlers toggle a top bar and a bottom bar for sharing, deleting and renaming. A level 0 entry
 * is saved as its own row, while level 1 and 2 entries are found again by creatTime in datasAll
 * and saved by rewriting their top-level folder. Save results come back as tag strings on the view
 * model's status.
 */
package com.dormevo.scan.speed.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.adapter.JSMineDocumentAdapter
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.CommonTipDialogJS
import com.dormevo.scan.speed.dialog.EditContentDialog
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.ui.base.BaseVMActivity
import com.dormevo.scan.speed.ui.home.JSScanComplateActivity
import com.dormevo.scan.speed.ui.zsscan.ShareFileScan
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.util.KJToastUtils
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.vm.CameraViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File

/**
 * Acts as its own pull-to-refresh listener, so onRefresh reruns the current search. All list state
 * lives in the activity: datas is the shown result list, and datasAll is the unfiltered top-level
 * list used to find the parent of a nested result.
 */
class JSSearchActivity : BaseVMActivity<CameraViewModel>(),
    OnRefreshListener {

    /**
     * Created on first access. It is bound to rv_document in initView and receives datas each time
     * a search completes.
     */
    private val mAdapter: JSMineDocumentAdapter by lazy { JSMineDocumentAdapter(this) }

    /**
     * Each dialog is created on first use and then reused, so its text and confirm listener are
     * set again every time it is shown.
     */
    var commonTipDialog: CommonTipDialogJS? = null
    var editContentDialog: EditContentDialog? = null
    var progressDialog: ProgressDialogJS? = null

    /**
     * Filled from the "keyword" extra, then by each search typed here, so onResume and onRefresh
     * repeat the search that is shown.
     */
    var keyword: String? = null
    /**
     * Filtered results in display order. Indexes here match adapter positions, which is why click
     * handlers index it by position and deletion removes from it back to front.
     */
    var datas = mutableListOf<FileDaoBean>()
    /**
     * The last unfiltered top-level list from the view model. Nested entries exist only as JSON
     * inside these rows, so an edit to a level 1 or 2 entry is made on a freshly parsed copy and
     * saved by writing the whole top-level row back.
     */
    var datasAll: List<FileDaoBean> = ArrayList()

    /**
     * Each view property is a getter, so every access runs a new findViewById lookup instead of
     * holding a reference.
     */
    private val sry_content: SmartRefreshLayout get() = findViewById(R.id.sry_content)
    private val ly_search: View get() = findViewById(R.id.ly_search)
    private val iv_back: View get() = findViewById(R.id.iv_back)
    private val tv_cancle: View get() = findViewById(R.id.tv_cancle)
    private val tv_cancel: View get() = findViewById(R.id.tv_cancel)
    private val ly_top_file: View get() = findViewById(R.id.ly_top_file)
    private val ly_buttom_action: View get() = findViewById(R.id.ly_buttom_action)
    private val tv_all_selector: View get() = findViewById(R.id.tv_all_selector)
    private val tv_rename: View get() = findViewById(R.id.tv_rename)
    private val et_search_content: EditText get() = findViewById(R.id.et_search_content)
    private val tv_share: View get() = findViewById(R.id.tv_share)
    private val tv_delete: View get() = findViewById(R.id.tv_delete)
    private val rv_document: RecyclerView get() = findViewById(R.id.rv_document)

    override fun setLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun startObserve() {

    }

    @SuppressLint("SuspiciousIndentation")
    override fun initData() {


    }

    /**
     * Defaults to keyword, so a call without an argument repeats the shown search. A null or empty
     * query returns before anything is loaded and leaves the list as it was, so a screen opened
     * without the extra stays empty until something is searched.
     */
    private fun getData(query: String? = keyword) {

        if (query.isNullOrEmpty()) {
            return
        }

        // Results arrive through the observer below. Each call to getData replaces the previous
        // observer on fileList, so only the current query filters the list.
        mViewModel.queryFileList()
        mViewModel.fileList.removeObservers(this)
        mViewModel.fileList.observe(this) {

            // A null list is ignored, and the previous results stay on screen.
            if (it != null) {

                // Kept whole so that delete, rename and open can later find the top-level folder
                // that holds a nested match.
                datasAll = it

                // A fresh list each time, so the adapter never gets old and new matches mixed
                // together.
                datas = arrayListOf()
                if (it.size > 0) {

                    // Child lists are JSON strings. One Gson instance and one list type are reused
                    // for both nesting levels.
                    val gson: Gson = Gson()
                    val list = object : TypeToken<List<FileDaoBean>>() {}.type

                    for (i in it.indices) {
                        // Matching is a case-sensitive substring test on title. A top-level
                        // non-folder that matches is added. Anything else, including every folder,
                        // falls through and has its children scanned if it has any. Example: the
                        // query "bill" with a folder "Home" holding "gas bill" adds only "gas
                        // bill", because a top-level folder is never a result itself.
                        if (!it[i].isFolder && it[i].title.contains(query)) {
                            datas.add(it[i])
                        } else {

                            if (!it[i].fileDaoBeans.isNullOrEmpty()) {

                                val data1 = gson.fromJson<MutableList<FileDaoBean>>(it[i].fileDaoBeans, list)

                                for (j in data1.indices) {

                                    // The same rule one level down: a matching file is added, and
                                    // a folder or non-matching row has its own children parsed.
                                    if (!data1[j].isFolder && data1[j].title.contains(query)) {
                                        datas.add(data1[j])
                                    } else {

                                        if (!data1[j].fileDaoBeans.isNullOrEmpty()) {
                                            val data2 = gson.fromJson<MutableList<FileDaoBean>>(data1[j].fileDaoBeans, list)

                                            for (k in data2.indices) {

                                                // The deepest level has no folder check, so any
                                                // entry whose title contains the query is added,
                                                // folders included. Nothing below this level is
                                                // searched.
                                                if (data2[k].title.contains(query)) {
                                                    datas.add(data2[k])
                                                }

                                            }
                                        }

                                    }

                                }

                            }


                        }
                    }

                    // Only reached when the loaded list is non-empty.
                    sry_content.finishRefresh()

                }

                // Runs even with no matches, so an empty result replaces the previous list and the
                // adapter shows the empty view set in initView.
                mAdapter.setNewInstance(datas)

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The extra only seeds keyword. The first search runs in onResume, so nothing is loaded
        // here.
        intent?.run {
            keyword = getStringExtra("keyword")
        }

        sry_content.setEnableRefresh(true)//是否启用下拉刷新功能
        sry_content.setOnRefreshListener(this)

        KJStatusBarUtilKJ.setPaddingSmart(this, ly_search)

        iv_back.setOnClickListener {
            finish()
        }

        tv_cancle.setOnClickListener {
            finish()
        }

        // Leaves selection mode: every choice is cleared and both bars are hidden. tv_cancle, by
        // contrast, closes the screen.
        tv_cancel.setOnClickListener {
            ly_top_file.visibility = View.GONE
            ly_buttom_action.visibility = View.GONE

            mAdapter.updateAllItems(false)

        }

        // After everything is selected, chosen non-folder entries in datas are counted, and with
        // more than one, rename is hidden, the same rule the item child click handler uses. Bar
        // visibility is left as it was.
        tv_all_selector.setOnClickListener {
            mAdapter.updateAllItems(true)

            var size = 0

            for (index in datas.indices) {
                if (datas[index].isChoose && !datas[index].isFolder) {
                    size++
                }
            }

            if (size > 1) {
                tv_rename.visibility = View.GONE
            }
        }

        et_search_content.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action runs a query. Returning true consumes that
                // action; any other action returns false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//修改回车键功能

                    val query = v.text.toString()

                    // Whitespace-only input counts as empty and shows a toast instead of
                    // searching. Otherwise the trimmed text becomes keyword, so later refreshes
                    // and resumes repeat it.
                    if (query.trim().isNotEmpty()) {
                        keyword = query.trim()
                        getData()
                    } else {
                        KJToastUtils.showShort("搜索内容不能为空")
                    }

                    return true
                }
                return false
            }

        })

        // Shares the image files of every chosen entry. Each entry's images field is a JSON array
        // of path strings, turned into File objects in order. Entries without images add nothing,
        // and the share call is still made when the collected list is empty.
        tv_share.setOnClickListener {

            val dataCahce = mutableListOf<File>()

            if (datas.size > 0) {

                for (index in datas.indices) {
                    if (datas[index].isChoose) {

                        if (!datas[index].images.isNullOrEmpty()) {
                            val type = object : TypeToken<List<String>>() {}.type

                            val data = Gson().fromJson<MutableList<String>>(
                                datas[index].images,
                                type
                            )

                            for (j in data.indices) {
                                dataCahce.add(File(data[j]))
                            }

                        }

                    }
                }

            }

            ShareFileScan.openFileByApp(this, dataCahce)

            // Selection is cleared and both bars are hidden right after the files are handed off.
            mAdapter.updateAllItems(false)

            ly_buttom_action.visibility = View.GONE
            ly_top_file.visibility = View.GONE

        }

        tv_delete.setOnClickListener {

            if (commonTipDialog == null) {
                commonTipDialog = CommonTipDialogJS(this, "温馨提示", "确定删除该文件吗？", true)
            }

            // The confirm listener is set again on each tap and replaces the previous one on the
            // reused dialog.
            commonTipDialog!!.setConfirmListen(object : CommonTipDialogJS.OnClickListen {
                override fun onClickConfrim() {

                    if (datas.size > 0) {

                        showProgressDialog()

                        // Walks from the end so that removeAt never shifts entries not yet
                        // visited. Example: with entries 1 and 3 chosen out of 0..3, removing 3
                        // first leaves index 1 pointing at the same entry.
                        for (index in datas.size - 1 downTo 0) {
                            if (datas[index].isChoose) {

                                // Only entries with images are deleted; chosen entries without
                                // images are skipped.
                                if (!datas[index].images.isNullOrEmpty()) {

                                    if (index == datas.size - 1) {
                                        showProgressDialog()
                                    }

                                    // A level 0 entry is its own stored row, so it is deleted
                                    // directly.
                                    if (datas[index].level == 0) {

                                        mViewModel.deleteFile(datas[index], "search_deleta_fifle")

                                        datas.removeAt(index)


                                    } else if (datas[index].level == 1) {

                                        // A level 1 entry lives in the children JSON of a
                                        // top-level folder. Each folder's list is parsed, the
                                        // child with the same creatTime is removed, the list is
                                        // written back and the folder row is saved. creatTime
                                        // serves as the entry's identity, and the entry leaves
                                        // datas only if some folder held it.
                                        var isResults = false
                                        val gson: Gson = Gson()
                                        val list = object : TypeToken<List<FileDaoBean>>() {}.type

                                        for (i in datasAll.indices) {
                                            if (datasAll[i].isFolder) {

                                                if (!datasAll[i].fileDaoBeans.isNullOrEmpty()) {
                                                    val data1 = gson.fromJson<MutableList<FileDaoBean>>(datasAll[i].fileDaoBeans, list)
                                                    if (data1.size > 0) {

                                                        for (j in data1.size - 1 downTo 0) {
                                                            Log.v("测试","childDatas : ${data1.size}  d :${j}-----datas:${datas.size}  i$index")
                                                            if (data1[j].creatTime == datas[index].creatTime) {

// 移除
                                                                data1.removeAt(j)
                                                                datasAll[i].fileDaoBeans = gson.toJson(data1)

                                                                mViewModel.updateFile(datasAll[i], "search_udapte_fifle")
                                                                isResults = true
                                                                // Stops scanning this folder after the first match;
                                                                // the remaining top-level folders are still checked.
                                                                break


                                                            }
                                                        }

                                                    }
                                                }


                                            }
                                        }

                                        if (isResults) {
                                            datas.removeAt(index)
                                        }

                                    } else if (datas[index].level == 2) {

                                        // A level 2 entry sits two JSON layers down, so both the
                                        // inner folder's list and the top-level list are
                                        // serialised again before the top-level row is saved.
                                        var isResults = false
                                        val gson: Gson = Gson()
                                        val list = object : TypeToken<List<FileDaoBean>>() {}.type

                                        for (i in datasAll.indices) {
                                            if (datasAll[i].isFolder) {

                                                if (!datasAll[i].fileDaoBeans.isNullOrEmpty()) {
                                                    val data1 = gson.fromJson<MutableList<FileDaoBean>>(datasAll[i].fileDaoBeans, list)
                                                    if (data1.size > 0) {

                                                        for (j in data1.indices) {
                                                            if (data1[j].isFolder) {

                                                                if (!data1[j].fileDaoBeans.isNullOrEmpty()) {
                                                                    val data2 = gson.fromJson<MutableList<FileDaoBean>>(data1[j].fileDaoBeans, list)
                                                                    for (z in data2.size - 1 downTo 0) {
                                                                        if (data2[z].creatTime == datas[index].creatTime) {
// 移除
                                                                            data2.removeAt(z)

                                                                            // The inner list has to go into data1 first, because
                                                                            // the top-level JSON is rebuilt from data1.
                                                                            data1[j].fileDaoBeans = gson.toJson(data2)

                                                                            datasAll[i].fileDaoBeans = gson.toJson(data1)

                                                                            mViewModel.updateFile(datasAll[i], "search_udapte_fifle")
                                                                            isResults = true
                                                                            // Leaves only the innermost loop; the remaining
                                                                            // inner folders and top-level folders are still
                                                                            // scanned.
                                                                            break

                                                                        }
                                                                    }

                                                                }


                                                            }
                                                        }

                                                    }
                                                }
                                            }

                                        }

                                        if (isResults) {
                                            datas.removeAt(index)
                                        }

                                    }

                                    // The two tags passed above set the stored isrefresh flag and
                                    // redraw the list from datas, which already had the entry
                                    // removed. Any non-null status, whatever its value, hides both
                                    // bars and dismisses the progress dialog.
                                    mViewModel.status.observe(this@JSSearchActivity) { data ->
                                        if (data != null) {

                                            if (data == "search_deleta_fifle" || data == "search_udapte_fifle") {

                                                MmkvUtilKJ.set("isrefresh", true)


                                                mAdapter.notifyDataSetChanged()

                                            }

                                            ly_top_file.visibility = View.GONE
                                            ly_buttom_action.visibility = View.GONE
                                            progressDialog?.dismiss()

                                        }
                                    }


                                }


                            }
                        }

                    }
                }

            })

            // show runs first, and setType and setTitle then set the dialog's message and title
            // each time it opens.
            commonTipDialog!!.show()
            commonTipDialog!!.setType("确定删除该文件吗？")
            commonTipDialog!!.setTitle("温馨提示")
        }

        // Opens the rename dialog for each chosen entry that has images. The button is visible
        // only while at most one non-folder entry is chosen.
        tv_rename.setOnClickListener {

            if (datas.size > 0) {
                for (index in datas.indices) {
                    if (datas[index].isChoose) {
                        if (!datas[index].images.isNullOrEmpty()) {
                            reName(index, "renmae_search_fifle")
                        }
                    }
                }
            }

        }


        // The adapter shows this empty view whenever the result list is empty.
        rv_document.adapter = mAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        mAdapter.setEmptyView(emptyView)

        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the choose icon toggles selection; taps elsewhere on the row go to the item
                // click handler.
                if (view.id == R.id.iv_choose_state) {
                    mAdapter.updateItems(position)
                    // After the toggle, chosen non-folder entries in datas are counted. Example:
                    // two chosen hides rename and shows both bars, one shows rename and both bars,
                    // and zero hides both bars.
                    var size = 0

                    for (index in datas.indices) {
                        if (datas[index].isChoose && !datas[index].isFolder) {
                            size++
                        }
                    }

                    if (size >= 2) {
                        tv_rename.visibility = View.GONE
                    } else {
                        tv_rename.visibility = View.VISIBLE
                    }

                    if (size == 0) {
                        ly_buttom_action.visibility = View.GONE
                        ly_top_file.visibility = View.GONE
                    } else {
                        ly_buttom_action.visibility = View.VISIBLE
                        ly_top_file.visibility = View.VISIBLE
                    }

                }
            }
        })

        // Opens the detail screen for a tapped entry that has images. The images JSON becomes a
        // string list for a Photo, and iddd becomes the id of the stored row that holds the entry.
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val datas1 = datas

                if (!datas1[position].images.isNullOrEmpty()) {

                    var data = mutableListOf<String>()

                    val type = object : TypeToken<List<String>>() {}.type
                    val data1 = Gson().fromJson<MutableList<String>>(datas1[position].images, type)

                    for (i in data1.indices) {

                        data.add(data1[i])

                    }


                    // getType receives the entry's type, while cardType is passed on separately.
                    // creatTime must be non-null here, or the !! throws.
                    val photo = Photo(
                        data,
                        getType(datas[position].type),
                        datas1[position].title,
                        datas1[position].cardType,
                        datas1[position].level,
                        datas1[position].creatTime!!
                    )

                    // Stays 0 if no stored row holding the entry is found.
                    var iddd = 0

                    // A level 0 entry is a stored row, so its own id is used. A nested entry uses
                    // the id of the top-level folder whose children JSON holds an entry with the
                    // same creatTime.
                    if (datas[position].level == 0) {
                        iddd = datas[position].id
                    } else if (datas[position].level == 1) {

                        val gson: Gson = Gson()
                        val list = object : TypeToken<List<FileDaoBean>>() {}.type

                        for (i in datasAll.indices) {
                            if (datasAll[i].isFolder) {

                                if (!datasAll[i].fileDaoBeans.isNullOrEmpty()) {
                                    val data1 = gson.fromJson<MutableList<FileDaoBean>>(datasAll[i].fileDaoBeans, list)
                                    if (data1.size > 0) {
                                        for (j in data1.size - 1 downTo 0) {
                                            if (data1[j].creatTime == datas[position].creatTime) {
                                                iddd = datasAll[i].id

                                                // break exits only the inner loop, so a later folder
                                                // holding the same creatTime would overwrite iddd.
                                                break

                                            }
                                        }

                                    }
                                }


                            }
                        }


                    } else if (datas[position].level == 2) {

                        val gson: Gson = Gson()
                        val list = object : TypeToken<List<FileDaoBean>>() {}.type

                        for (i in datasAll.indices) {
                            if (datasAll[i].isFolder) {

                                if (!datasAll[i].fileDaoBeans.isNullOrEmpty()) {
                                    val data1 = gson.fromJson<MutableList<FileDaoBean>>(datasAll[i].fileDaoBeans, list)
                                    if (data1.size > 0) {

                                        for (j in data1.indices) {
                                            if (data1[j].isFolder) {

                                                if (!data1[j].fileDaoBeans.isNullOrEmpty()) {
                                                    val data2 = gson.fromJson<MutableList<FileDaoBean>>(data1[j].fileDaoBeans, list)
                                                    for (z in data2.size - 1 downTo 0) {
                                                        if (data2[z].creatTime == datas[position].creatTime) {
                                                            // As above, only the innermost loop ends here;
                                                            // further matches in later folders replace iddd.
                                                            iddd = datasAll[i].id
                                                            break

                                                        }
                                                    }


                                                }


                                            }
                                        }

                                    }
                                }
                            }

                        }

                    }


                    startActivity(
                        Intent(this@JSSearchActivity, JSScanComplateActivity::class.java).putExtra(
                            "id",
                            iddd
                        ).putExtra("photos", photo)
                    )


                }
                // Selection is cleared and both bars are hidden on every row tap, including taps
                // on rows without images, which open nothing.
                mAdapter.updateAllItems(false)
                ly_buttom_action.visibility = View.GONE
                ly_top_file.visibility = View.GONE
            }
        })


    }

    /**
     * Maps the numeric type to a display label. Codes 1, 2 and 3 each have their own label, and
     * every other value, including 0, gets the first, default label.
     */
    private fun getType(cardType: Int): String {
        var typeName = "文档扫描"
        when (cardType) {
            1 -> {
                typeName = "文字提取"
            }
            3 -> {
                typeName = "二维码扫描"
            }
            2 -> {
                typeName = "证件扫描"
            }
        }
        return typeName
    }


    /**
     * Renames datas[i] through the reused edit dialog. from is both the switch for the
     * selection-mode cleanup and the tag passed to updateFile, which the status observer below
     * waits for.
     */
    private fun reName(i: Int, from: String) {
        if (editContentDialog == null) {
            // Created with the first entry's title; setContent after show puts in the title of the
            // entry being renamed.
            editContentDialog = EditContentDialog(this, "重命名", content = datas[i].title)
        }
        editContentDialog!!.setConfirmListen(object : EditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) {

                // A rename started from the bottom bar hides the top bar and clears all choices
                // before saving.
                if (from == "renmae_search_fifle") {

                    if (i == 0) {
                        showProgressDialog()
                    }
                    ly_top_file.visibility = View.GONE
                    mAdapter.updateAllItems(false)
                }

                // idd ends as the row to save: the entry itself at level 0, or at level 1 or 2 the
                // top-level folder whose children JSON was rewritten. It stays null when no holder
                // is found, and then nothing is saved.
                var idd: FileDaoBean? = null

                // At level 0 the entry in datas is changed directly. At deeper levels the change
                // is made on parsed copies, and the entry in datas keeps its old title until
                // getData reloads.
                if (datas[i].level == 0) {
                    datas[i].title = content
                    datas[i].updateTime = System.currentTimeMillis()
                    idd = datas[i]
                } else if (datas[i].level == 1) {

                    val gson: Gson = Gson()
                    val list = object : TypeToken<List<FileDaoBean>>() {}.type

                    for (j in datasAll.indices) {
                        if (datasAll[j].isFolder) {

                            if (!datasAll[j].fileDaoBeans.isNullOrEmpty()) {
                                val data1 = gson.fromJson<MutableList<FileDaoBean>>(datasAll[j].fileDaoBeans, list)
                                if (data1.size > 0) {

                                    for (m in data1.size - 1 downTo 0) {
                                        // Entries are matched by creatTime, as in deletion.
                                        if (data1[m].creatTime == datas[i].creatTime) {

                                            data1[m].title = content
                                            data1[m].updateTime = System.currentTimeMillis()

                                            datasAll[j].fileDaoBeans = gson.toJson(data1)

                                            idd = datasAll[j]
                                            break

                                        }
                                    }

                                }
                            }


                        }
                    }

                } else if (datas[i].level == 2) {

                    val gson: Gson = Gson()
                    val list = object : TypeToken<List<FileDaoBean>>() {}.type

                    for (j in datasAll.indices) {
                        if (datasAll[j].isFolder) {

                            if (!datasAll[j].fileDaoBeans.isNullOrEmpty()) {
                                val data1 = gson.fromJson<MutableList<FileDaoBean>>(datasAll[j].fileDaoBeans, list)
                                if (data1.size > 0) {

                                    for (a in data1.indices) {
                                        if (data1[a].isFolder) {

                                            if (!data1[a].fileDaoBeans.isNullOrEmpty()) {
                                                val data2 = gson.fromJson<MutableList<FileDaoBean>>(data1[a].fileDaoBeans, list)

                                                for (d in data2.size - 1 downTo 0) {
                                                    if (data2[d].creatTime == datas[i].creatTime) {
                                                        data2[d].title = content
                                                        data2[d].updateTime = System.currentTimeMillis()

                                                        // The inner list goes into its folder before the
                                                        // outer list is serialised, so the new title reaches
                                                        // the saved row.
                                                        data1[a].fileDaoBeans = gson.toJson(data2)

                                                        datasAll[j].fileDaoBeans = gson.toJson(data1)

                                                        idd = datasAll[j]

                                                        break

                                                    }
                                                }
                                            }

                                        }
                                    }

                                }
                            }


                        }
                    }

                }

                if (idd != null) {
                    mViewModel.updateFile(
                        idd!!,
                        from
                    )

                    // Only the rename tag is acted on: it dismisses progress, sets the stored
                    // refresh flag and reruns the search, so the list shows the saved title.
                    mViewModel.status.observe(this@JSSearchActivity) { data ->

                        if (data != null) {
                            if (data == "renmae_search_fifle") {
                                progressDialog?.dismiss()
                                MmkvUtilKJ.set("isrefresh", true)
                                getData()
                                mAdapter.notifyItemChanged(i)

                            }
                        }
                    }

                }

            }
        })
        editContentDialog!!.show()
        editContentDialog!!.setContent("重命名", content = datas[i].title)
    }

    /**
     * Creates the progress dialog once and shows it through the fragment manager on each call.
     */
    fun showProgressDialog(){

        if(progressDialog==null){
            progressDialog = ProgressDialogJS(this, 1)
        }
        progressDialog!!.showDialog(supportFragmentManager)

    }

    /**
     * The view model is resolved through Koin.
     */
    override fun initVM(): CameraViewModel = getViewModel()

    /**
     * Reruns the current search and ends the refresh animation right away without waiting for
     * results. It also leaves selection mode.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData()
        sry_content.finishRefresh()
        ly_buttom_action.visibility = View.GONE
        ly_top_file.visibility = View.GONE

    }

    /**
     * Repeats the search each time the screen comes back, so changes made in the detail screen
     * show up. This is also where the first search after launch runs.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

}
