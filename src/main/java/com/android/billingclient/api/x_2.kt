package com.android.billingclient.api

import o4.ThemeUtil

object x_2 {
    /** The shape's name as theme.properties writes it. */
    fun B(shape: ThemeUtil.Shape) = shape.name.lowercase()
}
