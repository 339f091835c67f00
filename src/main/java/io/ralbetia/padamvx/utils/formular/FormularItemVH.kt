/*
 * One watcher lives for the holder's whole lifetime and writes into whichever item bindView set
 * last; a null item turns it off.
 */
package io.ralbetia.padamvx.utils.formular

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R

/**
 * A text field of a form; what the user types goes into the bound item.
 */
class FormularItemVH(containerView: View, private val delegate: FormularDelegate) : RecyclerView.ViewHolder(containerView) {

    private val field = containerView.findViewById<EditText>(R.id.et_formular_item)
    private var item: FormularItem? = null

    init {
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val item = item ?: return
                // Equal text is ignored, so text that already matches the item reaches neither the
                // property nor the delegate.
                if (item.value == s.toString()) return
                item.value = s.toString()
                delegate.formularElementValueDidChange()
            }
        })
    }

    fun bindView(item: FormularItem) {
        // Unbound while the field is filled, so showing a value is not taken for an edit.
        this.item = null
        field.inputType = item.inputType
        field.hint = item.hint
        field.setText(item.value)
        // A null error removes any error left from the item previously shown in this recycled row.
        field.error = item.error
        // Set last, once the field shows this item, so only later typing is written back.
        this.item = item
    }
}
