package com.ralsavo.evvaria

// Default content type of the chip list: no item has one.
object ChipItemsNoContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, null included, so all share one type.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
