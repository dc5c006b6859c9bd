// Stand-in for html-textview's image getter for <img> sources on the web (not served here): Picasso
// loads each picture, and the text shows it when it arrives.
package org.sufficientlysecure.htmltextview

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class HtmlHttpImageGetter(private val textView: TextView) : Html.ImageGetter {
    // Picasso holds its targets weakly.
    private val targets = mutableListOf<Target>()

    override fun getDrawable(source: String): Drawable {
        val drawable = LevelListDrawable()
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                drawable.addLevel(1, 1, BitmapDrawable(textView.resources, bitmap))
                drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                drawable.level = 1
                textView.text = textView.text
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        targets += target
        Picasso.get().load(source).into(target)
        return drawable
    }
}
