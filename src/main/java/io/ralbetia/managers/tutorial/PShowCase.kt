package io.ralbetia.managers.tutorial

import android.app.Activity
import android.view.View

/**
 * One tutorial hint: [text] explains [anchor] on [activity]. [key] records that it was shown.
 */
class PShowCase(val activity: Activity, val anchor: View, val text: String, val key: String)
