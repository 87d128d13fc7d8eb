/*
 * Shows the saved scan records in a list whose folders can be opened up to two levels deep, with
 * search, sorting, multi-select share, rename and delete. Root records come from
 * CameraViewModel.queryFileList through the fileList observer into datas. A folder's children are
 * not queried; they are parsed from the JSON in its fileDaoBeans into childDatas or childTwoDatas.
 * The level field picks which of these three lists getDatas returns, and most handlers go through
 * getDatas, so level must change before the new level's list is sorted and handed to the adapter.
 * Four bars are shown and hidden by hand to switch between browsing, selection and search modes.
 */
package com.dormevo.scan.speed.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.adapter.JSMineDocumentAdapter
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.CommonTipDialogJS
import com.dormevo.scan.speed.dialog.EditContentDialog
import com.dormevo.scan.speed.dialog.MoreFoldDialogJS
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.dialog.SortDialogJS
import com.dormevo.scan.speed.ext.dp
import com.dormevo.scan.speed.ext.showSoftInput
import com.dormevo.scan.speed.ui.base.BaseVMFragment
import com.dormevo.scan.speed.ui.home.JSScanComplateActivity
import com.dormevo.scan.speed.ui.zsscan.ShareFileScan
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.util.KJToastUtils
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.util.RxUtilsKJ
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
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Locale

/**
 * Implements OnRefreshListener itself, so pull-to-refresh on sry_content calls onRefresh below.
 */
class MineDocumentFragment : BaseVMFragment<CameraViewModel>(), OnRefreshListener {

    /**
     * Built lazily from the hosting activity, so it must not be touched before the fragment is
     * attached; initView binds it to rv_document.
     */
    val mAdapter by lazy { JSMineDocumentAdapter(requireActivity()) }

    /**
     * Folder depth shown: 0 is the root list, 1 a folder inside it, 2 a folder inside that; the
     * handlers here keep it within 0 to 2.
     */
    var level =0
    var moreFoldDialog: MoreFoldDialogJS?=null
    var progressDialog: ProgressDialogJS? = null
    var commonTipDialog: CommonTipDialogJS? = null
    //排序规则
    var sortType = 0
    var sortDialog:SortDialogJS?=null
    /**
     * Row index in datas of the root folder last opened; taps at levels 1 and 2 use it to pick the
     * record id passed on.
     */
    var positon=0
    /**
     * Row index in childDatas of the row last tapped while at level 1.
     */
    var childPositon=0
    var isRefresh=false

    /**
     * Only starts the load; the list arrives later through the fileList observer.
     */
    override fun initData() {
        getData()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine_document
    }

    @SuppressLint("ResourceAsColor")
    override fun initView() {
        (requireView().findViewById<SmartRefreshLayout>(R.id.sry_content)).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        // Each of the three top bars gets status-bar padding, since any one of them can be the
        // visible header.
        KJStatusBarUtilKJ.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_top))
        KJStatusBarUtilKJ.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_top_file))
        KJStatusBarUtilKJ.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_search))
        // Leaves selection mode: header back to ly_top, selection bar and bottom actions hidden,
        // every row unchosen.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                requireView().findViewById<LinearLayout>(R.id.ly_top).isVisible=true
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).isVisible=false
                requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).isVisible=false
                mAdapter.updateAllItems(false)
            }

        })
        // Chooses every row, then counts chosen documents and leaves folders out. Rename hides
        // when more than one document is chosen: three documents and one folder give 3, but one
        // document and two folders give 1 and leave rename as it was.
        requireView().findViewById<TextView>(R.id.tv_all_selector).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                mAdapter.updateAllItems(true)
                var sum=0
                for (i in getDatas().indices) {
                    if (getDatas()[i].isChoose&&!getDatas()[i].isFolder){
                       sum++
                    }
                }
                if(sum>1){
                    requireView().findViewById<TextView>(R.id.tv_rename).isVisible=false
                }
            }

        })
        // Goes up one level. From level 2, childDatas still holds the list parsed when the level-1
        // folder was opened, so it shows again without reparsing. At level 0 the level stays 0.
        requireView().findViewById<TextView>(R.id.tv_back_level).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                if(level==2){
                    level=1
                    requireView().findViewById<ImageView>(R.id.iv_add_fold).isVisible=true

                }else if (level==1){
                    level=0
                    requireView().findViewById<ImageView>(R.id.iv_add_fold).isVisible=true
                }
                //返回隐藏退回按钮
                if(level==0){
                    requireView().findViewById<TextView>(R.id.tv_back_level).isVisible =false
                }
                // Going up always ends in browsing mode, so the selection, search and bottom bars
                // close and the main header returns.
                if( requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).isVisible){
                    requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).isVisible =false
                }
                if(requireView().findViewById<LinearLayout>(R.id.ly_top_file).isVisible ){
                    requireView().findViewById<LinearLayout>(R.id.ly_top_file).isVisible =false
                }
                if(requireView().findViewById<LinearLayout>(R.id.ly_search).isVisible ){
                    requireView().findViewById<LinearLayout>(R.id.ly_search).isVisible =false
                }
                if(requireView().findViewById<LinearLayout>(R.id.ly_top).isGone ){
                    requireView().findViewById<LinearLayout>(R.id.ly_top).isVisible =true
                }
                // getDatas now answers for the new level, so the parent list is sorted by the
                // current sortType before the adapter is pointed at it.
                sortData()
                mAdapter.setNewInstance(getDatas())
            }

        })
//搜索
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // Swaps the main header for the search bar, with an empty query.
                requireView().findViewById<ImageView>(R.id.iv_search).showSoftInput()
                requireView().findViewById<EditText>(R.id.et_search_content).setText("")
                requireView().findViewById<LinearLayout>(R.id.ly_top).isVisible=false
                requireView().findViewById<LinearLayout>(R.id.ly_search).isVisible=true
            }

        })
        // Closes the search bar; the getDatas call only points oldDatas at the current level's
        // list before the redraw.
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                requireView().findViewById<LinearLayout>(R.id.ly_top).isVisible=true
                requireView().findViewById<LinearLayout>(R.id.ly_search).isVisible=false
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).isVisible =false
                getDatas()
                mAdapter.notifyDataSetChanged()
            }

        })
        requireView().findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled and consumed. A non-blank query
                // opens JSSearchActivity for result with request code 300 and the trimmed text as
                // keyword; a blank one shows a toast. Other actions return false, leaving them to
                // default handling.
                if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                    val string: String = p0!!.text.toString()
                    if (string.trim().isNotEmpty() ) {
                        startActivityForResult(
                            Intent(requireActivity(), JSSearchActivity::class.java).putExtra(
                                "keyword",p0.text.toString().trim()
                            ), 300)
                    } else {
                        KJToastUtils.showShort("搜索内容不能为空")
                    }
                    return true
                }
                return false
            }

        })
        //分享
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener(object :View.OnClickListener{
            // Gathers the image paths of every chosen row at the current level, shares them in one
            // call, then leaves selection mode.
            override fun onClick(p0: View?) {
                var imagesFile = mutableListOf<File>()
                if (getDatas() != null && getDatas().size > 0) {
                    for (i in 0 until getDatas().size) {
                        var fileDaoBean = getDatas()[i]
                        if (fileDaoBean.isChoose) {
                            // images holds a JSON array of file path strings. Chosen rows whose
                            // images is null or empty add nothing, so a selection of only such
                            // rows passes an empty list to openFileByApp.
                            if ( fileDaoBean.images != null && getDatas()[i].images.length != 0) {
                                val imagelistType: Type =
                                    object : TypeToken<MutableList<String?>?>() {}.type
                                val fromJson = Gson().fromJson<MutableList<String>>(
                                    fileDaoBean.images,
                                    imagelistType
                                )
                                for (element in fromJson) {
                                    imagesFile.add(File(element))
                                }

                            }
                        }
                    }

                }
                ShareFileScan.openFileByApp(requireActivity(),imagesFile)
                requireView().findViewById<LinearLayout>(R.id.ly_top).isVisible=true
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).isVisible=false
                requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).isVisible=false
                mAdapter.updateAllItems(false)

            }

        })
        //删除

        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(MineDocumentDeleteClickListener(this))

        //重命名

        requireView().findViewById<TextView>(R.id.tv_rename).setOnClickListener(object :View.OnClickListener{
            // Calls reName once for each chosen row, in list order, with that row's index at the
            // current level.
            override fun onClick(p0: View?) {
                if (getDatas() != null && getDatas().size > 0) {
                    for (i in 0 until getDatas().size) {
                        var fileDaoBean = getDatas()[i]
                        if (fileDaoBean.isChoose) {
                         reName(i,"renmae_fifle")
                        }
                    }
                }

            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_document).setAdapter(mAdapter)
        // Inflated without a parent so the adapter can attach it; it shows when the current list
        // is empty.
        val emptyView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.layout_empty, null)
        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnItemChildClickListener(MineDocumentItemChildClickListener(this))
        // A tap clears any selection and stores the tapped index for the current level. It then
        // opens a folder one level down, or opens a document's pages in JSScanComplateActivity;
        // either way the view ends in browsing mode.
        mAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(madapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                mAdapter.updateAllItems(false)
                if (level == 0) {
                    this@MineDocumentFragment.positon =position
                } else if (level == 1) {
                    childPositon = position
                }
                if (getDatas()[position].isFolder ) {
                    // The back button appears for any folder tap, including one at level 2, where
                    // the level does not change.
                    requireView().findViewById<TextView>(R.id.tv_back_level).isVisible =true
                    if (level == 0) {
                         requireView().findViewById<ImageView>(R.id.iv_add_fold).isVisible=true
                        if (getDatas()[position].isFolder ) {
                            val imagelistType: Type =
                                object : TypeToken<MutableList<FileDaoBean?>?>() {}.type
                            val gson = Gson()
                            // At level 0, positon was just set to position, so this reads the
                            // tapped folder. Its fileDaoBeans JSON becomes the level-1 list, or an
                            // empty list when the field is null or empty.
                            if (getDatas()[positon].fileDaoBeans != null && getDatas()[positon].fileDaoBeans.length != 0) {
                                childDatas = gson.fromJson<MutableList<FileDaoBean>>(
                                   getDatas()[positon].fileDaoBeans,
                                    imagelistType
                                )
                            } else {
                                childDatas= mutableListOf()
                            }
                        }
                        // level moves to 1 before sortData, so getDatas sorts and returns the new
                        // childDatas.
                        level = 1
                        sortData()
                        mAdapter.setNewInstance(getDatas())

                    }else if (level == 1) {
                        // New folders can only be added at levels 0 and 1, so the button hides on
                        // entering level 2.
                        requireView().findViewById<ImageView>(R.id.iv_add_fold).isVisible= false
                        if (getDatas()[position].isFolder ) {
                            val imagelistType: Type =
                                object : TypeToken<MutableList<FileDaoBean?>?>() {}.type
                            val gson = Gson()
                            if (getDatas()[position].fileDaoBeans != null && getDatas()[position].fileDaoBeans.length != 0) {
                                childTwoDatas = gson.fromJson<MutableList<FileDaoBean>>(
                                    getDatas()[position].fileDaoBeans,
                                    imagelistType
                                )
                            } else {
                                childTwoDatas = mutableListOf()
                            }
                        }
                        level = 2

                    }
                    // Runs for every folder tap; after a level-0 tap the level-1 list is sorted
                    // and set a second time.
                    sortData()
                    mAdapter.setNewInstance(getDatas())

                }else{
                    // A document with null or empty images does nothing on tap except the bar
                    // reset below.
                    if (null != getDatas()[position].images && getDatas()[position].images.length != 0) {
                        val imagesFile = ArrayList<String>()
                        val imagelistType: Type =
                            object : TypeToken<MutableList<String?>?>() {}.type
                        val fromJson = Gson().fromJson<MutableList<String>>(
                            getDatas()[position].images,
                            imagelistType
                        )
                        for (element in fromJson) {
                            imagesFile.add(element)
                        }
                        // creatTime!! throws if the record has no creation time; the current level
                        // is passed along in the Photo.
                        val photo = Photo(
                            imagesFile,
                            getType(getDatas()[position].type),
                            getDatas()[position].title,
                            getDatas()[position].cardType,
                            level,
                            getDatas()[position].creatTime!!
                        )
                       // Below the root, the id is the root folder's, not the tapped record's.
                       // After opening root row 3 and tapping row 0 inside it, id is datas[3].id,
                       // and level 2 gives the same.
                       var id = if(level== 0) datas[position].id else datas[positon].id
                        startActivity(
                            Intent(requireActivity(), JSScanComplateActivity::class.java)
                                .putExtra("id", id)
                                .putExtra("photos", photo)
                        )

                    }
                }

                requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).isVisible=false
                requireView().findViewById<LinearLayout>(R.id.ly_search).isVisible=false
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).isVisible=false
                requireView().findViewById<LinearLayout>(R.id.ly_top).isVisible=true

            }

        })
        RxUtilsKJ.doubleClick(requireView().findViewById<ImageView>(R.id.iv_sort), SortEventClickListener(this))
        requireView().findViewById<ImageView>(R.id.iv_add_fold).setOnClickListener(MineDocumentNewFolderClickListener(this))
    }

    /**
     * Nothing is returned here; the result reaches the list through the fileList observer.
     */
    private fun getData() {

        mViewModel.queryFileList()
    }

    override fun startObserve() {
        // Observed with the fragment as lifecycle owner. Each non-null emission replaces the root
        // list, stops the refresh spinner and clears any selection. A null emission does nothing,
        // and the spinner keeps running.
        mViewModel.fileList.observe(this, object : Observer<List<FileDaoBean>> {
            override fun onChanged(t: List<FileDaoBean>?) {
                if (t != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
                    datas = t.toMutableList()
                    // Ascending sort then reverse gives newest first whatever sortType is, which
                    // is why onRefresh resets sortType to 0.
                    datas.sortWith(compareBy<FileDaoBean> { it.creatTime })
                    datas.reverse()
                    // oldDatas and the adapter share this same list object, so later in-place
                    // sorts of datas appear after notifyDataSetChanged.
                    oldDatas=datas
                    mAdapter.setNewInstance(oldDatas)
                    mAdapter.updateAllItems(false)

                }
            }
        })
    }

    override fun initVM(): CameraViewModel {
         return getViewModel()
    }
    /**
     * Creates the dialog once and reuses it. Each call installs a new MineDocumentRenameListener
     * bound to this position and type. setContent after show refreshes the title text, since the
     * constructor's content only counts when the dialog is first created.
     */
    fun reName(position: Int,  type: String){
        if (editContentDialog==null){
            editContentDialog =
                EditContentDialog(
                    requireActivity(),
                    "重命名",
                    content = getDatas()[position].title
                )
        }
        editContentDialog!!.setConfirmListen(MineDocumentRenameListener(this, type, position))

        editContentDialog!!.show()
        editContentDialog!!.setContent(title = "重命名", content = getDatas()[position].title )
    }

    /**
     * JvmName is needed because the datas property already compiles to a getDatas() getter with
     * the same JVM signature. Besides returning the current level's list, the call points oldDatas
     * at it; a level outside 0 to 2 returns oldDatas unchanged.
     */
    @JvmName("getLevelDatas")
    fun getDatas():MutableList<FileDaoBean>{
        if (level == 0) {
            oldDatas= datas
        } else if (level == 1) {
            oldDatas=childDatas
        } else if (level == 2){
            oldDatas=childTwoDatas
        }
        return oldDatas
    }
    /**
     * The same object as whichever level list getDatas last picked, not a copy.
     */
    var oldDatas=mutableListOf<FileDaoBean>()
    /**
     * Root records, newest first as set by the observer.
     */
    var datas=mutableListOf<FileDaoBean>()
    /**
     * Children of the opened root folder, parsed from its fileDaoBeans JSON; replaced on each root
     * folder tap.
     */
    var childDatas=mutableListOf<FileDaoBean>()
    /**
     * Children of the opened level-1 folder, parsed the same way on each level-1 folder tap.
     */
    var childTwoDatas=mutableListOf<FileDaoBean>()
    var editContentDialog:EditContentDialog?=null

      /**
       * Creates the progress dialog on first use with type 1, then shows that same instance
       * through childFragmentManager on every call.
       */
      fun showProgressDialog(){
        if (progressDialog==null) {
            progressDialog = ProgressDialogJS(
                requireActivity(),
                type = 1
            )
        }


          progressDialog!!.showDialog(childFragmentManager)

    }


    /**
     * Sorts the current level's list in place, in the orders SortEventClickListener sets. sortWith
     * is stable, and reverse() after an ascending sort gives descending order with ties reversed
     * too. 0 is newest first, 1 oldest first, 2 name (by pinyin) descending, 3 name ascending, 4
     * update time ascending, 5 update time descending; any other value leaves the order unchanged
     * but still redraws.
     */
    fun sortData(){


        when (sortType) {
            0 -> {
                getDatas().sortWith(CreatTimeComparator())
                getDatas().reverse()
            }

            1 -> {
                getDatas().sortWith(CreatTimeComparator())
            }

            2 -> {
                getDatas().sortWith(TitlePinYinComparator())
                getDatas().reverse()
            }

            3 -> {
                getDatas().sortWith(TitlePinYinComparator())
            }

            4 -> {
                getDatas().sortWith(UpdateTimeComparator())
            }

            5 -> {
                getDatas().sortWith(UpdateTimeComparator())
                getDatas().reverse()
            }

        }
        mAdapter.notifyDataSetChanged()
    }

    var isInvertSord=true
    /**
     * Maps the record's numeric type to its label: 1 text extraction, 2 ID scan, 3 QR code scan,
     * and any other value, 0 included, document scan.
     */
    private fun getType(type: Int):String{
        when (type) {
            1 -> {
                return "文字提取"
            }

            2 -> {
                return "证件扫描"
            }

            3 -> {
                return "二维码扫描"
            }
        }
        return "文档扫描"
    }

    /**
     * Only the root list is reloaded from the view model. Nested levels come from parsed JSON, so
     * at level 1 or 2 the spinner stops at once and the folder shown stays as it is. sortType
     * returns to 0 to match the observer's newest-first order.
     */
    override  fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh=true
        sortType=0
        if (level == 0) {
            getData()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
        }
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).isVisible=false
        requireView().findViewById<LinearLayout>(R.id.ly_top).isVisible=true
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).isVisible=false
        requireView().findViewById<LinearLayout>(R.id.ly_search).isVisible=false
    }


    override fun onResume() {
        super.onResume()
        // Runs only when the stored isrefresh flag is true. All folder state returns to the root,
        // the header shows the level-0 buttons, the list reloads, and the flag is cleared so the
        // reset runs once for each time it is set.
        if(MmkvUtilKJ.getBooleanNew("isrefresh")) {
            isRefresh = true
            childDatas= mutableListOf()
            childTwoDatas= mutableListOf()
            level =0
            positon=0
            childPositon=0
            // The lists are replaced with new empty ones, not cleared, so the adapter keeps its
            // old list until the observer delivers new data.
            oldDatas = mutableListOf()
            datas = mutableListOf()
            requireView().findViewById<LinearLayout>(R.id.ly_top).isVisible = true
            requireView().findViewById<LinearLayout>(R.id.ly_search).isVisible = false
            requireView().findViewById<LinearLayout>(R.id.ly_top_file).isVisible = false
            requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).isVisible = false
            requireView().findViewById<TextView>(R.id.tv_back_level).isVisible = false
            requireView().findViewById<ImageView>(R.id.iv_add_fold).isVisible = true
            getData()
            MmkvUtilKJ.set("isrefresh", false)
        }
    }


}
