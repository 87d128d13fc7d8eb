/*
 * Shows the home page and opens the camera screen with the function that matches the tapped entry.
 */
package com.dormevo.scan.speed.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ui.camera.JSCameraNewActivity

/** 首页: one entry for each camera function (contentType 0 to 3). */
class JSHomeFragmentScan : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.ps_fragment_home_sup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list index is the contentType sent: document 0, text 1, card 2 and QR 3, matching
        // the camera's label(); reordering this list changes which function each entry opens.
        listOf(R.id.ll_document_scan, R.id.ll_text_scan, R.id.ll_card_scan, R.id.ll_qr_scan).forEachIndexed { type, id ->
            view.findViewById<View>(id).setOnClickListener {
                startActivity(Intent(requireActivity(), JSCameraNewActivity::class.java).putExtra("contentType", type))
            }
        }
    }
}
