/*
 * An open, concrete subclass of BaseDefaults that adds nothing, so it can be instantiated or
 * extended directly.
 */
package com.renratro.android.obfuscated

open class DefaultBase : BaseDefaults() {}
