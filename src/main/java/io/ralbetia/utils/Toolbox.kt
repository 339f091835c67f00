/*
 * Gathers stateless helpers, all in a companion object, for building JSON payloads, formatting
 * prices, tinting drawables, showing dialogs and toasts, handling the soft keyboard and converting
 * units. The helpers share no state, so any of them can be called in any order. Most take a
 * Context that supplies resources, colors and system services. The one chain inside the file runs
 * from showErrorDialog, which inflates the error layout, to setupActionErrorDialog, which wires
 * its buttons, and on to showing the dialog. formatPrice passes a currency code through
 * convertCurrencyISOCodeToSymbol before formatting.
 */
package io.ralbetia.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import io.ralbetia.R

import java.util.Currency
import java.util.HashMap

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Toolbox {
    companion object {

        /**
         * Each map becomes one JSON object in the array. The try covers the whole map, so a map
         * with a failing put, such as a non-finite number, is left out entirely. On Android a null
         * value removes its key rather than storing JSON null. An empty list gives "[]".
         */
        fun formatListWithHashmapToJSON(data: List<HashMap<String, *>>): JSONArray {
            val parentJson = JSONArray()
            if (data.isNotEmpty()) {
                for (params in data) {
                    try {
                        val childJson = JSONObject()
                        val keySet = params.keys
                        for (key in keySet) {
                            childJson.put(key, params[key])
                        }
                        parentJson.put(childJson)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            return parentJson
        }

        fun formatListIntegerToJSON(data: List<Int>): JSONArray {
            val jsonArray = JSONArray()
            data.forEach {
                jsonArray.put(it)
            }
            return jsonArray
        }

        /**
         * The currency code becomes a "%s<symbol>" pattern, so the symbol goes after the number:
         * "12.0" with "EUR" gives "12" plus the symbol Currency reports for the default locale. A
         * price string that cannot be parsed makes toFloat throw NumberFormatException.
         */
        fun formatPrice(price: String, currencyFormat: String? = null): String {
            return formatPrice(price.toFloat(), currencyFormat?.let {
                "%s${convertCurrencyISOCodeToSymbol(it)}"
            })
        }

        private fun formatPrice(price: Float, currencyFormat: String?): String {
            // Whole values lose their decimals, so 12.0 gives "12". Other values keep two
            // decimals, so 12.5 gives "12.50". format uses the default locale, so the separator
            // may be a comma.
            val formattedPrice = if (price == price.roundToInt().toFloat()) {
                price.toInt().toString()
            } else {
                "%.2f".format(price)
            }
            return currencyFormat?.let { String.format(it, formattedPrice) } ?: formattedPrice
        }

        /**
         * Builds a one-key object. If put throws, for example on a non-finite number, the stack
         * trace is printed and an empty object is returned.
         */
        fun generateJSONfromKey(key: String, value: Any): JSONObject {
            val json = JSONObject()
            try {
                json.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return json
        }

        fun tint(context: Context, @DrawableRes drawableId: Int, @ColorRes colorId: Int): Drawable {
            return tint(context, drawableId, colorId, true)
        }

        fun tint(context: Context, drawable: Drawable, @ColorRes colorId: Int): Drawable {
            return tint(context, drawable, colorId, true)
        }

        fun tint(
            context: Context,
            @DrawableRes drawableId: Int,
            @ColorRes colorId: Int,
            mutate: Boolean
        ): Drawable {
            // The !! makes a drawable id that resolves to nothing throw instead of returning null.
            val res: Drawable = ContextCompat.getDrawable(context, drawableId)!!
            // Important to mutate otherwise if you use the same drawable in different views the change your all theses drawables
            var wrapped: Drawable = DrawableCompat.wrap(res)
            // With mutate false, the tint can change every view that shares this drawable's state,
            // as the comment above warns.
            if (mutate) {
                wrapped = wrapped.mutate()
            }
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorId))

            return res
        }

        /**
         * The "#" is added here, so callers pass "FF0000" or "80FF0000". Any other length or a
         * non-hex digit makes parseColor throw IllegalArgumentException.
         */
        fun hexToColor(hexColor: String): Int {
            return Color.parseColor("#$hexColor")
        }

        fun tint(
            context: Context,
            drawable: Drawable,
            @ColorRes colorId: Int,
            mutate: Boolean
        ): Drawable {
            // Important to mutate otherwise if you use the same drawable in different views the change your all theses drawables
            var wrapped: Drawable = DrawableCompat.wrap(drawable)
            if (mutate) {
                wrapped = wrapped.mutate()
            }
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorId))

            return drawable
        }

        /**
         * The dialog cannot be cancelled by back or by touching outside it, and the animation
         * loops forever, so the caller must keep the returned dialog and dismiss it.
         */
        fun showLoadingDialog(context: Context): AlertDialog {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_size, null)
            val lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
            lottieAnimationView.setAnimation("loading_search.json")
            lottieAnimationView.playAnimation()
            lottieAnimationView.setPadding(0, 0, 0, 0)
            lottieAnimationView.repeatCount = LottieDrawable.INFINITE

            val dialog = AlertDialog.Builder(context).setView(view).setCancelable(false).show()
            // The width is 400 raw pixels, not dp, so the dialog's physical size changes with
            // screen density.
            dialog.window?.setLayout(400, WindowManager.LayoutParams.WRAP_CONTENT)
            return dialog
        }

        fun showErrorDialog(
            context: Context,
            error: String,
            positiveButtonText: String? = null,
            neutralButtonText: String? = null,
            negativeButtonText: String,
            validate: (() -> Unit)? = null,
            neutralResult: (() -> Unit)? = null,
            cancel: (() -> Unit)? = null
        ): AlertDialog {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_error, null)
            view.findViewById<TextView>(R.id.tv_error_message).text = error
            // validate is wrapped in a lambda because setupActionErrorDialog needs a non-null
            // callback; a null validate becomes a no-op.
            return setupActionErrorDialog(
                context, view, positiveButtonText, neutralButtonText, negativeButtonText,
                { validate?.invoke() }, neutralResult, cancel
            ).apply {
                safeShow(context)
            }
        }

        /**
         * Returns an AlertDialog that is built but not shown, with the inflated view attached. The
         * view must be the ConstraintLayout root holding btn_negative, btn_positive, btn_neutral
         * and imageView_error, or the cast below throws ClassCastException. None of the button
         * listeners close the dialog by themselves except the negative one when cancel is null.
         */
        fun setupActionErrorDialog(
            context: Context,
            view: View,
            positiveButtonText: String?,
            neutralButtonText: String? = null,
            negativeButtonText: String,
            validate: () -> Unit,
            neutralResult: (() -> Unit)? = null,
            cancel: (() -> Unit)?
        ): AlertDialog = AlertDialog.Builder(context).create().apply {
            view.findViewById<Button>(R.id.btn_negative).apply {
                text = negativeButtonText
                // When cancel is given, only cancel runs and the dialog stays open; dismiss runs
                // only when cancel is null, because then the safe call yields null.
                setOnClickListener { cancel?.invoke() ?: dismiss() }
            }
            positiveButtonText?.let {
                view.findViewById<Button>(R.id.btn_positive).apply {
                    show()
                    text = positiveButtonText
                    setOnClickListener { validate() }
                }

                // With a positive button present, btn_negative is re-anchored to the start of
                // imageView_error and its end constraint is dropped. This moves it toward the
                // start side and leaves room for btn_positive.
                ConstraintSet().apply {
                    val constraintLayout = view as ConstraintLayout
                    clone(constraintLayout)
                    connect(
                        R.id.btn_negative,
                        ConstraintSet.START,
                        R.id.imageView_error,
                        ConstraintSet.START,
                        0
                    )
                    clear(R.id.btn_negative, ConstraintSet.END)
                    applyTo(constraintLayout)
                }
            }

            // The neutral button is shown only when it has text. Its click does not dismiss, and
            // with a null neutralResult it does nothing.
            neutralButtonText?.let {
                view.findViewById<Button>(R.id.btn_neutral).apply {
                    show()
                }
                view.findViewById<Button>(R.id.btn_neutral).text = neutralButtonText
                view.findViewById<Button>(R.id.btn_neutral).setOnClickListener { neutralResult?.invoke() }
            }

            this.setView(view)
        }

        /**
         * Despite the snackbar name, this shows a long Toast with a custom view on a white
         * background. A null message leaves the text INVISIBLE, so it still takes up its space in
         * the layout.
         */
        fun showSuccessSnackBar(context: Context, message: String?) {
            val view = LayoutInflater.from(context).inflate(R.layout.snackbar_success, null)

            val successMessage = view.findViewById<TextView>(R.id.tv_success_message)

            successMessage.visibility = View.INVISIBLE
            if (message != null) {
                successMessage.visibility = View.VISIBLE
                successMessage.text = message
            }

            val snackBar = Toast(context.applicationContext)

            view.setBackgroundColor(
                ContextCompat.getColor(context.applicationContext, R.color.colorWhite)
            )

            with(snackBar) {
                setGravity(Gravity.BOTTOM or Gravity.START or Gravity.END, 0, 0)
                duration = Toast.LENGTH_LONG
                this.view = view
                show()
            }
        }

        fun showSimpleCustomDialog(
            context: Context,
            message: String,
            title: String? = null,
            positiveText: String? = null,
            negativetext: String,
            validate: (() -> Unit)? = null
        ): AlertDialog {
            // A null title shows no title. The negative button has no listener, so the dialog only
            // closes. validate runs after a positive click.
            return AlertDialog.Builder(context).setTitle(title)
                .setMessage(message).setNegativeButton(negativetext, null)
                .setPositiveButton(positiveText) { _, _ -> validate?.invoke() }
                .show()
        }

        fun showTempToast(context: Context) {
            Toast.makeText(context, "Not implemented yet, stay tuned ;)", Toast.LENGTH_SHORT).show()
        }

        fun showShortToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun showLongToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        /**
         * Only the first occurrence of each highlight string is styled, because indexOf is used
         * once. For "Hello world" with "world", the span covers 6 to 11 and gets the color and,
         * when toBold is set, bold. Strings that do not occur are skipped.
         */
        fun getSpannable(
            context: Context,
            text: String,
            @ColorRes highlightColor: Int,
            toBold: Boolean = false,
            vararg toHighlight: String
        ): SpannableString {

            val spannableString = SpannableString(text)

            for (elem in toHighlight) {
                val indexBeginning = text.indexOf(elem)
                if (indexBeginning != -1) {
                    val indexEnd = indexBeginning + elem.length
                    if (toBold)
                        spannableString.setSpan(
                            StyleSpan(Typeface.BOLD),
                            indexBeginning,
                            indexEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                highlightColor
                            )
                        ),
                        indexBeginning,
                        indexEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            return spannableString
        }

        /**
         * Treats the keyboard as open when the root view is taller than the container by more than
         * 200 dp. At density 2.0 the threshold is 400 px, so a 500 px gap counts as open.
         */
        fun isKeyboardOpen(container: ViewGroup): Boolean {
            val difference = container.rootView.height - container.height
            return (difference > DPtoPX(container.context.resources, 200))
        }

        fun hideSoftKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view there is no window token to pass, so nothing is hidden.
            activity.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
        }

        fun showSoftKeyboard(activity: Activity) {
            try {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(activity.currentFocus, 0)
            } catch (ex: NullPointerException) {

            }
        }

        /**
         * Multiplies by the screen density: 200 dp at density 3.0 gives 600 px.
         */
        fun DPtoPX(resources: Resources, dp: Int): Float =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp.toFloat(),
                    resources.displayMetrics
                )

        /**
         * Unlike DPtoPX, this also applies the user's font scale, so the result grows when system
         * text is made larger.
         */
        fun SPToPX(resources: Resources, sp: Float): Float =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    sp,
                    resources.displayMetrics
                )

        /**
         * A code that Currency does not recognise, or any other exception, leaves the input
         * unchanged, so "ABC" returns "ABC".
         */
        fun convertCurrencyISOCodeToSymbol(currencyCode: String): String {
            var currency = currencyCode
            try {
                currency = Currency.getInstance(currencyCode).symbol
            } catch (e: Exception){}
            return currency
        }

        /**
         * The loop does not stop at the first blank field, so every blank field gets the error
         * message. Whitespace-only text counts as blank. Calling with no fields returns true.
         */
        fun isEmptyField(vararg edittext: EditText): Boolean {
            // No fields at all counts as empty
            var empty = edittext.isEmpty()
            for (elem in edittext) {
                if (elem.text.trim().isEmpty()) {
                    empty = true
                    elem.error = "Veuillez renseigner tous les champs."
                }
            }
            return empty
        }

        /**
         * Matches known emulator build strings. Because && binds tighter than ||, the last test
         * needs both BRAND and DEVICE to start with "generic".
         */
        fun isEmulator(): Boolean {
            return (Build.FINGERPRINT.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        }

        fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
            Toast.makeText(context, message, duration).show()
        }

        /**
         * A valid URL with no app able to open it does nothing and shows no message. Only an
         * invalid URL shows the toast.
         */
        fun startIntentBrowser(context: Context, link: String) {
            if (URLUtil.isValidUrl(link))
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(link)
                    if (resolveActivity(context.packageManager) != null) {
                        context.startActivity(this)
                    }
                }
            else Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
        }

        /**
         * Opens this app's own details page in system settings. The package name is placed in a
         * "package:" URI.
         */
        fun goToLocationPermissionSettings(context: Context) {
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(intent)
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in, without placing the call. The
         * intent is only returned, and the caller starts it.
         */
        fun getDialIntent(phoneNumber: String) =
                Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))

        /**
         * Same behavior as generateJSONfromKey: one key, and an empty object if put throws.
         */
        fun generateChildJson(key: String, value: Any): JSONObject {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return jsonObject
        }
    }
}
