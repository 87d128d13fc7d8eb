/*
 * Handles a click by creating one shared EditContentDialog on the activity if needed, attaching a
 * confirm listener and showing it. Empty text drops any watermarked copy and shows the original
 * paths again, or a rebuilt copy for the card-type case. Other text copies the photo set into
 * marketPhotos, shows ProgressDialogJS, draws the watermark on each page and saves it to a new PNG
 * path, then on the UI thread points the adapter at the saved paths. Every branch reads
 * activity.photos and its paths with !!.
 */
package com.dormevo.scan.speed.ui.camera

import android.widget.ImageView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.EditContentDialog
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.util.KJToastUtils
import com.dormevo.scan.speed.util.RxUtilsKJ
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e
import u9f98u9c45u7c72u7cf4u8c9cu9c45.u9c45u7229u9f15u98b1u9b1au9f15.籲蠶鱅矡
import u9f98u9c45u7c72u7cf4u8c9cu9c45.u8c9cu9b1au9dd9.u8836u9c45u9f15

/**
 * Description:水印处理
 */
class EditWatermarkClick(private val activity: JSPhotoPreviewActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        if (activity.editContentDialog == null) {
            activity.editContentDialog = EditContentDialog(activity, "添加水印", "请输入30字以下水印内容")
        }
        // The listener is replaced on every click while the dialog itself is created once and
        // reused.
        activity.editContentDialog!!.setConfirmListen(object : EditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                if (content.isEmpty()) {
                    // Empty text means no watermark, so clearing marketPhotos leaves only the
                    // original paths in use.
                    activity.marketPhotos = null
                    val cardType = activity.cardType
                    // Both preview images are refreshed only when contentType is 2 and the check
                    // on cardType passes for one of the three listed labels.
                    if (activity.contentType == 2
                            && (cardType.籲蠶鱅矡("身份证")
                                    || cardType.籲蠶鱅矡("户口本(双拼)")
                                    || cardType.籲蠶鱅矡("卡证(双拼)"))
                    ) {
                        val newList = ArrayList<String>()
                        newList.addAll(activity.photos!!.paths!!)
                        activity.copyPhotos = Photo(newList, activity.photos!!.type, activity.photos!!.title, cardType
                                ?: "", 0, activity.photos!!.creatTime)
                        // Index 0 goes to iv_one and every later index to iv_two, so with three
                        // paths iv_two ends up showing paths[2].
                        for (i in activity.copyPhotos!!.paths!!.indices) {
                            if (i == 0) {
                                u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.鬚颱(activity)
                                        .load_4(activity.copyPhotos!!.paths!![i]).into(activity.findViewById<ImageView>(R.id.iv_one))
                            } else {
                                u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.鬚颱(activity)
                                        .load_4(activity.copyPhotos!!.paths!![i]).into(activity.findViewById<ImageView>(R.id.iv_two))
                            }
                        }
                        activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
                    } else {
                        activity.mAdapter.setNewInstance(activity.photos!!.paths)
                    }
                } else {
                    val newList = ArrayList<String>()
                    newList.addAll(activity.photos!!.paths!!)
                    // The copy starts with the original paths, which feed creatPathList below, and
                    // is replaced by the saved watermark paths at the end.
                    activity.marketPhotos = Photo(newList, activity.photos!!.type, activity.photos!!.title, activity.cardType
                            ?: "", 0, activity.photos!!.creatTime)
                    activity.marketPhotos?.run {
                        var count = 0
                        if (activity.dialog == null) {
                            activity.dialog = ProgressDialogJS(activity)
                        }
                        activity.dialog!!.showDialog(activity.supportFragmentManager)
                        activity.updateProgress(count)

                        // The block passed here is launched by start(), and every view and dialog
                        // update inside it is posted through runOnUiThread.
                        u8836u9c45u9f15 {
                            // 批量生成保存路径
                            val paths = BRSFileUtil.creatPathList(activity, activity.photos?.type
                                    ?: 1, Constants.FILETYPE_PNG, paths)
                            activity.photos?.run {
                                for ((index, path) in paths!!.withIndex()) {
                                    // Inside photos.run, this.paths is the original list and paths
                                    // is the generated list, so each page reads original[index]
                                    // and writes output[index].
                                    val srcImage = BitmapManager.getInstance(activity).getNewBitmap(path = this.paths?.get(index))
                                    val bright = 70
                                    val watermarkImage = WatermarkUtils.drawWatermarkBaseBitmap(activity, srcImage, bright, content)?.bitmap
                                    BitmapManager.getInstance(activity).saveBitmap(watermarkImage, path)
                                    // Recycling after the save frees the pixel memory before the
                                    // next page is decoded.
                                    watermarkImage?.recycle()
                                    count++
                                    activity.runOnUiThread { activity.updateProgress(count) }
                                }
                                activity.runOnUiThread {
                                    paths?.let {l ->
                                        if (l.toTypedArray().size == 0) {
                                            KJToastUtils.showShort("水印制作失败")
                                            activity.dialog?.dismiss()
                                        } else {
                                            // Title and type are read from the first original path;
                                            // the watermarked paths go to marketPhotos only.
                                            activity.photos?.title =
                                                    FileUtils.getFileName(activity.photos?.paths?.get(0))
                                            activity.photos?.type =
                                                    FileUtils.getFileType(activity.photos?.paths!![0])
                                            activity.marketPhotos?.paths = ArrayList(l)
                                            activity.dialog?.let{
                                                // Progress is set to the dialog's max before it
                                                // closes, so the bar ends full.
                                                activity.updateProgress(it.max())
                                                }
                                            activity.dialog?.dismiss()
                                            activity.mAdapter?.setNewInstance(activity.marketPhotos?.paths)
                                        }
                                    }
                                }
                            }
                        }.start()
                    }
                }
            }
        })
        activity.editContentDialog!!.show()
    }


}
