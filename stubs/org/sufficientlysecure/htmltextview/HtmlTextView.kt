// Stand-in for html-textview's HtmlTextView (the library is not served here): a TextView that shows
// HTML as styled text.
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.text.HtmlCompat

class HtmlTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setHtml(html: String, imageGetter: Html.ImageGetter?) {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null)
    }
}
