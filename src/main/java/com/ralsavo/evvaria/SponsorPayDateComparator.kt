/*
 * Sorts sponsors newest first, by first payment time or, when that is not positive, creation time.
 */
package com.ralsavo.evvaria

import kotlin.comparisons.compareValues

internal class SponsorPayDateComparator : Comparator<AifadianSponsor> {
    override fun compare(a: AifadianSponsor, b: AifadianSponsor): Int {
        val effectiveDateA = if (a.firstPayTime > 0) a.firstPayTime else a.createTime
        val effectiveDateB = if (b.firstPayTime > 0) b.firstPayTime else b.createTime
        // B comes before A, so later times rank earlier.
        return compareValues(effectiveDateB, effectiveDateA)
    }
}
