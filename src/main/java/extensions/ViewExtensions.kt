package extensions

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun TextView.applyTitleStyle() {
    setTypeface(typeface, Typeface.BOLD)
}

fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)
