/*
 * Immutable record of a slide's image resource, GIF flag, title and description.
 */
package com.jalrelix.airocollectpro.helpers

data class SliderFeature(
    val imageRes: Int,
    val gifType: Boolean,
    val title: String,
    val description: String
)
