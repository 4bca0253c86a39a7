/*
 * Adapts a per-item key function to lookups by index over non-null items.
 */
package com.ralsavo.evvaria

class AppearanceItemsKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
