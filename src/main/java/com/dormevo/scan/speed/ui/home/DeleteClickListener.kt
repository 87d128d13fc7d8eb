/*
 * Handles the delete action on the scan result screen by editing the activity's document data and
 * saving it through its view model. When the chosen count equals the number of shown pages, it
 * removes a whole entry: the top record at level 0, or one nested entry at level 1 or 2. It then
 * closes the screen once status reports the matching tag. Otherwise it strips the chosen page
 * paths from the image list at the current level, rewrites each enclosing JSON list up to
 * fileDaoBean, saves, and rebuilds the view. Nested levels are stored as JSON strings that Gson
 * reads and writes.
 */
package com.dormevo.scan.speed.ui.home

import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.util.RxUtilsKJ
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DeleteClickListener(private val activity: JSScanComplateActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        if (activity.photos != null) {
            // All shown pages being chosen means the whole entry goes, not single pages.
            if (activity.isSelectorNumber == activity.paths.size) {
                // At level 0 the record is deleted only if its creatTime is set and equals the
                // creatTime of photos.
                if (activity.level == 0
                    && activity.fileDaoBean.creatTime != null && activity.fileDaoBean.creatTime == activity.photos!!.creatTime
                ) {
                    activity.mViewModel.deleteFile(activity.fileDaoBean, "delete_all")
                    // The screen closes only when status reports this delete; other values leave it open.
                    activity.mViewModel.status.observe(activity,androidx.lifecycle.Observer {
                        if (it == "delete_all") {
                            MmkvUtilKJ.set("isrefresh", true)
                            activity.finish()
                        }

                    })
                    return
                } else {
                    if (activity.level == 1) {
                        // This bounds check guards removeAt: if childPositon is out of range,
                        // nothing is removed and nothing is saved.
                        if (activity.childDatas.size > activity.childPositon) {
                            activity.childDatas.removeAt(activity.childPositon)
                            val gson = Gson()
                            // The parent keeps its children as JSON text, so the shortened list is
                            // written back into fileDaoBeans before updateFile stores the record.
                            activity.fileDaoBean.fileDaoBeans = gson.toJson(activity.childDatas)
                            activity.mViewModel.updateFile(activity.fileDaoBean, "delete_iamge")
                            activity.mViewModel.status.observe(activity,androidx.lifecycle.Observer {
                                if (it == "delete_iamge") {
                                    MmkvUtilKJ.set("isrefresh", true)
                                    activity.finish()
                                }

                            })
                        }
                    } else if (activity.level == 2) {
                        if (activity.childTwoDatas.size > activity.childTwoPositon) {
                            val gson = Gson()
                            activity.childTwoDatas.removeAt(activity.childTwoPositon)

                            // Inner lists are written before outer ones. The shortened grandchild
                            // list goes into its child entry first, and only then is childDatas
                            // serialized into fileDaoBean. In the reverse order the saved JSON
                            // would still hold the removed entry.
                            activity.childDatas[activity.childPositon].fileDaoBeans =
                                gson.toJson(activity.childTwoDatas)


                            activity.fileDaoBean.fileDaoBeans = gson.toJson(activity.childDatas)
                            activity.mViewModel.updateFile(activity.fileDaoBean, "delete_iamge")
                            activity.mViewModel.status.observe(activity,androidx.lifecycle.Observer {
                                if (it == "delete_iamge") {
                                    MmkvUtilKJ.set("isrefresh", true)
                                    activity.finish()
                                }
                            })
                        }
                    }
                }
            } else {
                if (activity.level == 0) {
                    // With no image JSON nothing is filtered, but updateFile below still runs.
                    if (!activity.fileDaoBean.images.isNullOrEmpty()) {
                        // The TypeToken keeps the generic type, so Gson returns a list of strings
                        // rather than a raw list.
                        val type = object : TypeToken<MutableList<String>>() {}.type
                        val gson = Gson()
                        val data: MutableList<String> =
                            gson.fromJson(activity.fileDaoBean.images, type)
                        // Walks backwards over activity.paths, the pages shown. Each matching
                        // copy is taken out of data and, by its path, out of photos.paths.
                        var i = activity.photos!!.paths!!.size - 1
                        while (i >= 0) {
                            if (activity.paths[i].isChoose) {
                                // Every matching copy is removed from both. For example,
                                // ["a","b","a"] with "a" chosen becomes ["b"].
                                var j = data.size - 1
                                while (j >= 0) {
                                    if (activity.paths[i].path!! == data[j]) {
                                        data.removeAt(j)
                                        // MutableList.remove by value drops only the first equal
                                        // element of photos.paths on each match. For example,
                                        // chosen "p1" with data ["p1","p2"] leaves data as ["p2"],
                                        // and "p1" is gone from photos.paths.
                                        activity.photos!!.paths!!.remove(activity.paths[i].path!!)
                                    }
                                    j--
                                }
                            }
                            i--
                        }
                        // The filtered list replaces the stored JSON; if no path matched, the same
                        // list is written back.
                        activity.fileDaoBean.images = gson.toJson(data)
                    }
                } else if (activity.level == 1) {
                    if (activity.childDatas.size > activity.childPositon) {
                        // Level 1 filters the images of the current child entry instead of the top
                        // record.
                        if (!activity.childDatas[activity.childPositon].images.isNullOrEmpty()) {
                            val type = object : TypeToken<MutableList<String>>() {}.type
                            val gson = Gson()
                            val data: MutableList<String> =
                                gson.fromJson(activity.childDatas[activity.childPositon].images, type)
                            var i = activity.photos!!.paths!!.size - 1
                            while (i >= 0) {
                                if (activity.paths[i].isChoose) {
                                    var j = data.size - 1
                                    while (j >= 0) {
                                        if (activity.paths[i].path!! == data[j]) {
                                            data.removeAt(j)
                                            activity.photos!!.paths!!.remove(activity.paths[i].path!!)
                                        }
                                        j--
                                    }
                                }
                                i--
                            }
                            activity.childDatas[activity.childPositon].images =
                                gson.toJson(data)

                            // The edited child must be serialized back into the parent's
                            // fileDaoBeans, or the save would not include it.
                            activity.fileDaoBean.fileDaoBeans = gson.toJson(activity.childDatas)
                        }
                    }
                } else if (activity.level == 2) {
                    if (activity.childTwoDatas.size > activity.childTwoPositon) {
                        // Level 2 filters the images of the current grandchild entry.
                        if (!activity.childTwoDatas[activity.childTwoPositon].images.isNullOrEmpty()) {
                            val type = object : TypeToken<MutableList<String>>() {}.type
                            val gson = Gson()
                            val data: MutableList<String> =
                                gson.fromJson(activity.childTwoDatas[activity.childTwoPositon].images, type)
                            var i = activity.photos!!.paths!!.size - 1
                            while (i >= 0) {
                                if (activity.paths[i].isChoose) {
                                    var j = data.size - 1
                                    while (j >= 0) {
                                        if (activity.paths[i].path!! == data[j]) {
                                            data.removeAt(j)
                                            activity.photos!!.paths!!.remove(activity.paths[i].path!!)
                                        }
                                        j--
                                    }
                                }
                                i--
                            }
                            activity.childTwoDatas[activity.childTwoPositon].images =
                                gson.toJson(data)

                            // The grandchild list is written into its child entry before
                            // childDatas is serialized into the top record, so the change reaches
                            // fileDaoBean.
                            activity.childDatas[activity.childPositon].fileDaoBeans =
                                gson.toJson(activity.childTwoDatas)

                            activity.fileDaoBean.fileDaoBeans =
                                gson.toJson(activity.childDatas)
                        }
                    }
                }
                // The save runs for every level in this branch, even when no list was changed.
                activity.mViewModel.updateFile(activity.fileDaoBean, "delete_iamge")
                // Each click registers another observer on status, tied to the activity's
                // lifecycle.
                activity.mViewModel.status.observe(activity,androidx.lifecycle.Observer {
                    if (it == "delete_iamge") {
                        MmkvUtilKJ.set("isrefresh", true)
                        // Some pages remain, so the screen is rebuilt with initView instead of
                        // being closed.
                        activity.initView()
                    }

                })
            }
        }
    }
}
