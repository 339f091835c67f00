package io.sentry.config

import android.view.View

/** The view of [id] inside [root], or null (what a view binding looks its views up with). */
object a_2 {
    @JvmStatic fun K(root: View, id: Int): View? = root.findViewById(id)
}
