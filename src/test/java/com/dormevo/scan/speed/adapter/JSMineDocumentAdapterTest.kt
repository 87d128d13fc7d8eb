/*
 * Tests JSMineDocumentAdapter by creating and binding view holders by hand, without layout. Folder
 * rows show a child count taken from the fileDaoBeans JSON. Select-all and single toggles change
 * each item's isChoose.
 */
package com.dormevo.scan.speed.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.FileDaoBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JSMineDocumentAdapterTest {
    @After fun tearDown() = stopKoin()

    private fun bean(folder: Boolean, title: String, children: String? = null) = FileDaoBean().apply {
        isFolder = folder
        this.title = title
        fileDaoBeans = children
    }

    @Test fun foldersCountTheirChildrenAndSelectAllSkipsThem() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = JSMineDocumentAdapter(context)
        val children = "[{\"title\":\"a\",\"isFolder\":false},{\"title\":\"b\",\"isFolder\":false}]"
        // The data holds a folder with two children, a folder with null children, a folder with an
        // empty string, and then one document. The last two folders are expected to show 0 items.
        adapter.setNewInstance(mutableListOf(bean(true, "票据", children), bean(true, "空", null), bean(true, "空串", ""), bean(false, "文档")))
        // A parent is needed to inflate holders. The list itself is never laid out.
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }

        val counts = (0..2).map {
            // Using the item's own view type makes folder rows inflate the folder layout.
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(it))
            adapter.onBindViewHolder(holder, it)
            holder.getView<TextView>(R.id.tv_fold_number).text.toString()
        }
        assertEquals(listOf("2项", "0项", "0项"), counts)

        // Select-all is expected to leave the folders unchosen and choose only the document.
        adapter.updateAllItems(true)
        assertEquals(listOf(false, false, false, true), adapter.data.map { it.isChoose })
        // Calling updateItems on the chosen document is expected to unchoose it.
        adapter.updateItems(3)
        assertEquals(false, adapter.data[3].isChoose)
    }
}
