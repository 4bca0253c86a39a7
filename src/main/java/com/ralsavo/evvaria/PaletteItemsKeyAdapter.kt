/*
 * Maps a list index to the key of the PaletteStyle at that index.
 */
package com.ralsavo.evvaria

import com.ralsavo.evvaria.theme.PaletteStyle

class PaletteItemsKeyAdapter(
    private val key: (PaletteStyle) -> Any,
    private val items: List<PaletteStyle>
) : (Int) -> Any {
    /**
     * The key comes from the given function, so it can stay stable when items move.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
