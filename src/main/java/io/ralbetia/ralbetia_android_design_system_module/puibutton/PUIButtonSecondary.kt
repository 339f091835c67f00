package io.ralbetia.ralbetia_android_design_system_module.puibutton

/**
 * The same secondary button, under the package some screens import it from.
 */
typealias PUIButtonSecondary = io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary
