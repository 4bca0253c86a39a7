package com.ralsavo.evvaria

// Default content type of the visualizer list: no item has one.
object VisualizerItemsNoContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, null included, so all share one type.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
