// Stand-in for the magicshow image-editing library (not served): the filter kinds the app uses.
package com.zero.magicshow.filter.base.helper

/** Filters shown in the filter list, and the adjust kinds of IMAGE_ADJUST. */
enum class FilterType(val title: String) {
    NONE("原图"), GRAY("黑白"), SEPIA("怀旧"), INVERT("反色"), WARM("暖色"), COOL("冷色"),
    IMAGE_ADJUST("调节"), CONTRAST("对比度"), HUE("色调"), SATURATION("饱和度"), SHARPEN("锐度"), BRIGHTNESS("亮度")
}
