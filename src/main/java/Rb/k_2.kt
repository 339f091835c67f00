package Rb

/** The null checks that the joined Java wallet screens call (as Kotlin's own intrinsics do). */
object k_2 {
    /** A value that must not be null, e.g. what a getter returned. */
    @JvmStatic fun e(value: Any?, expression: String) {
        if (value == null) throw NullPointerException("$expression must not be null")
    }

    /** A parameter that must not be null. */
    @JvmStatic fun f(value: Any?, name: String) {
        if (value == null) throw NullPointerException("Parameter specified as non-null is null: $name")
    }

    /** A property read before it was set. */
    @JvmStatic fun k(name: String) {
        throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")
    }
}
