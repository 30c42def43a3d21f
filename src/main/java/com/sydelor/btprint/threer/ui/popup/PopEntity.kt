package com.sydelor.btprint.threer.ui.popup

/**
 * One choice of a bottom popup list: the text shown and a value kept with it.
 */
data class PopEntity(val name: String?, val value: String)
