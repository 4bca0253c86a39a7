/*
 * Adapts a per-item content-type function to lookups by index over items; an out-of-range index
 * throws.
 */
package com.ralsavo.evvaria

class AppearanceItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
