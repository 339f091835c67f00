package text

/** [template] with its placeholder (%s) replaced by [value] (nothing when null). */
fun fillPlaceholder(template: String, value: String?): String = template.replace("%s", value.orEmpty())
