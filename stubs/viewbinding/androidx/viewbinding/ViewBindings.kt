// Stand-in for the lookup of AndroidX View Binding (androidx.databinding:viewbinding), which is not served here.
package androidx.viewbinding

import android.view.View

/** The lookup that a view binding makes when it binds an inflated layout. */
object ViewBindings {
    /** The view of [id] inside [rootView], or null. */
    @JvmStatic fun <T : View> findChildViewById(rootView: View, id: Int): T? = rootView.findViewById(id)
}
