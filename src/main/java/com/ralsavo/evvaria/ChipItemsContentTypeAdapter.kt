/*
 * Maps a list index to the content type that the given function returns for that item.
 */
package com.ralsavo.evvaria

class ChipItemsContentTypeAdapter<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
