/*
 * Content-type function that returns null for every item it receives.
 */
package com.ralsavo.evvaria

object AppearanceItemsNoContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
