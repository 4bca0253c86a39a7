/*
 * Maps a list index to the key of the VisualizerStyle at that index.
 */
package com.ralsavo.evvaria

class VisualizerItemsKeyAdapter(
    private val key: (VisualizerStyle) -> Any,
    private val items: List<VisualizerStyle>
) : (Int) -> Any {
    /**
     * An index beyond the end of items throws.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
