/*
 * Shows a given list of already-built tag views, one per RecyclerView row, each placed inside a
 * padded FrameLayout holder. Binding moves the tag view itself into the holder rather than copying
 * it, so a tag view sits in at most one frame at a time.
 */
package io.ralbetia.padamvx.rideinfo.bottomridedetails.views.tagviews

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag

/**
 * One item per tag view given, in their order.
 */
class BookingInfoTagAdapter(
    private val context: Context,
    private val tags: ArrayList<PUITextviewTag>
) : RecyclerView.Adapter<BookingInfoTagAdapter.TagVH>() {

    class TagVH(val frame: FrameLayout) : RecyclerView.ViewHolder(frame)

    // No layout params: the layout manager gives its own (flexbox items need flexbox ones). The end padding keeps
    // the tags of a row apart.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TagVH(FrameLayout(context).apply { setPaddingRelative(0, 0, context.resources.getDimensionPixelSize(R.dimen.pui_spacing), 0) })

    override fun onBindViewHolder(holder: TagVH, position: Int) {
        // A view can have only one parent, so the tag is first taken out of whatever frame held it
        // before; adding it while it still has a parent would throw.
        val tag = tags[position]
        (tag.parent as? ViewGroup)?.removeView(tag)
        holder.frame.removeAllViews()
        holder.frame.addView(tag)
    }

    override fun getItemCount() = tags.size
}
