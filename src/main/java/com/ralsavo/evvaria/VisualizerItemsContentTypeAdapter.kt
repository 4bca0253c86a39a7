/*
 * Maps a list index to the content type of the VisualizerStyle at that index.
 */
package com.ralsavo.evvaria

class VisualizerItemsContentTypeAdapter(
    private val contentType: (VisualizerStyle) -> Any?,
    private val items: List<VisualizerStyle>
) : (Int) -> Any? {
    /**
     * An index beyond the end of items throws.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
