// Stand-in for the magicshow image-editing library (not served).
package com.zero.magicshow.common.utils

import com.zero.magicshow.filter.base.helper.FilterType

object Constants {
    /** The filter list; NONE first. */
    val FILTER_TYPES = arrayOf(FilterType.NONE, FilterType.GRAY, FilterType.SEPIA, FilterType.INVERT, FilterType.WARM, FilterType.COOL)
}
