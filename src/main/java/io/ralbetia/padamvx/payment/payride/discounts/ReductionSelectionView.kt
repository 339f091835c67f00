/*
 * Edits the counts in applied directly while the sheet is open, then hands that same list to the
 * delegate on confirm. Each row looks up its entry by reduction id, and creates and adds one on
 * first look-up. Building the rows alone therefore gives applied one entry per reduction.
 */
package io.ralbetia.padamvx.payment.payride.discounts

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.ralbetia.models.backend.PReduction
import io.ralbetia.models.backend.PReductionInfo
import io.ralbetia.padamvx.R

/**
 * The bottom sheet where the rider chooses how many passengers take each of [reductions] (at most
 * [maxLeft] in all), on [applied]; confirming hands the counts to [delegate].
 */
class ReductionSelectionView(
    private val context: Context,
    private val root: ViewGroup,
    private val reductions: List<PReduction>,
    private val applied: ArrayList<PReductionInfo>,
    private val maxLeft: Int,
    private val delegate: ReductionSelectionViewDelegate
) {
    val VIEW_NAME = "View_REDUCTION_SELECTION"
    private val dialog = BottomSheetDialog(context)

    fun showBottomSheet() {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        reductions.forEach { reduction -> list.addView(row(reduction)) }
        list.addView(TextView(context).apply {
            setText(R.string.ACTION_CONFIRM)
            setOnClickListener {
                dialog.dismiss()
                delegate.onConfirmClick(applied)
            }
        })
        dialog.setContentView(list)
        dialog.show()
    }

    /**
     * Returns the entry of applied whose id matches. When none exists, a new one is appended, so
     * the list grows here and not only on taps.
     */
    private fun info(reduction: PReduction) = applied.firstOrNull { it.reductionId == reduction.id }
        ?: PReductionInfo().apply { reductionId = reduction.id }.also { applied.add(it) }

    private fun row(reduction: PReduction) = LinearLayout(context).apply {
        val count = TextView(context)
        // optString gives "" when the reduction JSON has no name, so such a row reads ": 2".
        fun refresh() { count.text = "${reduction.json.optString("name")}: ${info(reduction).passengersNumber}" }
        addView(count)
        addView(TextView(context).apply {
            text = "-"
            // Floors at zero: a tap on a count of 0 only refreshes the text.
            setOnClickListener { info(reduction).let { if (it.passengersNumber > 0) it.passengersNumber-- }; refresh() }
        })
        addView(TextView(context).apply {
            text = "+"
            // The cap counts every entry in applied, not only this row. With maxLeft 3 and counts
            // of 2 and 1, the sum is 3, so "+" changes nothing.
            setOnClickListener { if (applied.sumOf { it.passengersNumber } < maxLeft) info(reduction).passengersNumber++; refresh() }
        })
        refresh()
    }
}
