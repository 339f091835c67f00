/*
 * Every row is a FormularItemVH over item_formular_text_input, bound to the item at its index.
 * items is read live, so its current size and order decide the rows.
 */
package io.ralbetia.padamvx.utils.formular

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R

/**
 * Shows the items of [formular] one per row; an edit is written into the item's property, then
 * [delegate] is told.
 */
class FormularAdapter(
    private val context: Context,
    private val formular: Formular,
    private val delegate: FormularDelegate) : RecyclerView.Adapter<FormularItemVH>() {

    /**
     * Shows the items' current values and errors again.
     */
    fun refreshForm() {
        // Rebinding reloads each field's text and error from its item; FormularItemVH detaches the
        // item meanwhile, so this is not reported as an edit.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormularItemVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_formular_text_input, parent, false)
        return FormularItemVH(view, delegate)
    }

    override fun onBindViewHolder(holder: FormularItemVH, position: Int) {
        holder.bindView(formular.items[position])
    }

    override fun getItemCount(): Int = formular.items.size
}
