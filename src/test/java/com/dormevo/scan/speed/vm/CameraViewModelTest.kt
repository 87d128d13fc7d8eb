/*
 * Runs the CameraViewModel taken from the Koin container through a full insert, query, update,
 * delete and list cycle. Each result is read from the view model's published fields with the await
 * helper. The second argument to insert, update and delete is an event key. With "save_id_insert"
 * the insert publishes the new row id on id, while "translation_save_insert" is echoed back on
 * status and leaves id null.
 */
package com.dormevo.scan.speed.vm

import com.dormevo.scan.speed.await
import com.dormevo.scan.speed.dao.FileDaoBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraViewModelTest {
    @After fun tearDown() = stopKoin()

    @Test fun documentIsSavedReadUpdatedAndDeleted() {
        val vm = GlobalContext.get().get<CameraViewModel>()
        val bean = FileDaoBean()
        bean.title = "合同"
        bean.images = "[\"/a.jpg\",\"/b.jpg\"]"
        bean.creatTime = 1000L
        bean.type = 2
        bean.cardType = "身份证"

        vm.insertFile(bean, "save_id_insert")
        // The id is converted with toInt because queryFile takes an Int.
        val id = vm.id.await()
        vm.queryFile(id.toInt())
        val saved = vm.fileBean.await()
        assertEquals("合同", saved.title)
        assertEquals("[\"/a.jpg\",\"/b.jpg\"]", saved.images)
        assertEquals(1000L, saved.creatTime)
        assertEquals(2, saved.type)
        assertEquals("身份证", saved.cardType)

        saved.title = "合同2"
        vm.updateFile(saved, "update_name")
        // Update and delete signal completion by echoing their key on status.
        assertEquals("update_name", vm.status.await())
        vm.queryFile(id.toInt())
        assertEquals("合同2", vm.fileBean.await().title)

        vm.deleteFile(saved, "delete_file")
        assertEquals("delete_file", vm.status.await())
        vm.queryFileList()
        // The list comes back empty, so the delete removed the one inserted row.
        assertTrue(vm.fileList.await().isEmpty())
    }

    @Test fun otherKeyEventsPublishTheEventInsteadOfTheId() {
        val vm = GlobalContext.get().get<CameraViewModel>()
        val bean = FileDaoBean()
        bean.title = "译文"
        vm.insertFile(bean, "translation_save_insert")
        assertEquals("translation_save_insert", vm.status.await())
        // Reading value directly shows that no id was ever published for this key.
        assertEquals(null, vm.id.value)
        vm.queryFileList()
        assertEquals(listOf("译文"), vm.fileList.await().map { it.title })
    }
}
