package com.cynemex.ai48_1.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.databinding.ActivityPdfBinding

import java.io.File

class PdfViewActivity : BaseActivity<ActivityPdfBinding>() {

    private var url = ""

    companion object {
        /**
         * url is a file path, read back as a File in init.
         */
        @JvmStatic
        fun startIntent(context: Context, url: String) {
            val intent = Intent(context, PdfViewActivity::class.java)
            intent.putExtra("EXTRA_DATA", url)
            context.startActivity(intent)
        }
    }


    override fun init() {
        // getStringExtra gives null when the extra is absent. toString() then returns "null", so
        // url is never null.
        url = intent.getStringExtra("EXTRA_DATA").toString()
        // The title is the last path segment, so /a/b/report.pdf gives report.pdf.
        getCustomTitle(File(url).name)

        viewBinding.pdfView.fromFile(File(url)).load()

    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pdf
    }
}
