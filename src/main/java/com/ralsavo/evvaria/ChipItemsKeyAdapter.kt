/*
 * Maps a list index to the key that the given function returns for that item.
 */
package com.ralsavo.evvaria

class ChipItemsKeyAdapter<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
