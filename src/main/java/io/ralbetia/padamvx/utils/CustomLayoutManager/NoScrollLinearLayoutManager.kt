/*
 * Returning false from canScrollVertically stops the list from taking vertical drags, so an
 * enclosing scroll view receives them.
 */
package io.ralbetia.padamvx.utils.CustomLayoutManager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list that does not scroll by itself, for a list inside a scrolling screen.
 */
class NoScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
