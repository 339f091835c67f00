/*
 * Aliases the app's view helpers, with hide forwarding to remove, bolds a TextView's current
 * typeface, and copies lists into an ArrayList.
 */
package extensions

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import io.ralbetia.utils.convertToArrayList
import io.ralbetia.utils.remove
import io.ralbetia.utils.show as showView

fun View.show() = showView()

fun View.hide() = remove()

fun TextView.applyTitleStyle() {
    setTypeface(typeface, Typeface.BOLD)
}

fun <T> List<T>.toArrayList(): ArrayList<T> = convertToArrayList()
