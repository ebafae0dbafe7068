package org.caldador.register.ui.fragment.allEl

import com.github.barteksc.pdfviewer.PDFView

import java.io.File

import org.caldador.register.R
import org.caldador.register.ui.base.BaseFragment

/**
 * Shows the PDF file at the path in the KEY_PATH argument.
 */
class PdfShowFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_pdf_show

    override fun getTitle() = "文件预览"

    override fun initData() {
        view.findViewById<PDFView>(R.id.pdf_view)
                .fromFile(File(arguments.getString(KEY_PATH)))
                .load()
    }
}
