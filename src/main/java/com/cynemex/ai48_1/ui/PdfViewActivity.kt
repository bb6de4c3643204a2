package com.cynemex.ai48_1.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.databinding.ActivityPdfBinding

import java.io.File

class PdfViewActivity : BaseActivity<ActivityPdfBinding>() {

    private var path = ""

    companion object {
        /**
         * path is a file path, read back as a File in init.
         */
        @JvmStatic
        fun startIntent(context: Context, path: String) {
            val intent = Intent(context, PdfViewActivity::class.java)
            intent.putExtra("EXTRA_DATA", path)
            context.startActivity(intent)
        }
    }


    override fun init() {
        // getStringExtra gives null when the extra is absent. toString() then returns "null", so
        // path is never null.
        path = intent.getStringExtra("EXTRA_DATA").toString()
        // The title is the last path segment, so /a/b/report.pdf gives report.pdf.
        getCustomTitle(File(path).name)

        viewBinding.pdfView.fromFile(File(path)).load()

    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pdf
    }
}
