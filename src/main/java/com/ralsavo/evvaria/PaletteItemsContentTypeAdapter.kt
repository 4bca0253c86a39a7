/*
 * Maps a list index to the content type of the PaletteStyle at that index.
 */
package com.ralsavo.evvaria

import com.ralsavo.evvaria.theme.PaletteStyle

class PaletteItemsContentTypeAdapter(
    private val contentType: (PaletteStyle) -> Any?,
    private val items: List<PaletteStyle>
) : (Int) -> Any? {
    /**
     * An index outside items makes the list lookup throw.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
