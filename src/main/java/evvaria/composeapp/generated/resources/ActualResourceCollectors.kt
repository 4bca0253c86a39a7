/*
 * Builds name-keyed lookup tables of the generated resources and exposes them as read-only maps
 * through properties on Res. Each table is built lazily on first read and then reused. The
 * drawable table is filled by one collector, and the string table by five collectors that each
 * receive the same mutable map in turn. The plural, string-array and font tables stay empty.
 */
package evvaria.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

private val drawableResourcesMap: Map<String, DrawableResource> by lazy {
    val map = mutableMapOf<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    map
}

private val stringResourcesMap: Map<String, StringResource> by lazy {
    val map = mutableMapOf<String, StringResource>()
    // The collectors run in this order against one shared map, which is returned only after the
    // last one.
    _collectCommonMainString0Resources(map)
    _collectCommonMainString1Resources(map)
    _collectCommonMainString2Resources(map)
    _collectCommonMainString3Resources(map)
    _collectCommonMainString4Resources(map)
    map
}

private val pluralStringResourcesMap: Map<String, PluralStringResource> by lazy {
    mutableMapOf<String, PluralStringResource>()
}

private val stringArrayResourcesMap: Map<String, StringArrayResource> by lazy {
    mutableMapOf<String, StringArrayResource>()
}

internal val Res.allDrawableResources: Map<String, DrawableResource>
    get() = drawableResourcesMap

internal val Res.allStringResources: Map<String, StringResource>
    get() = stringResourcesMap

internal val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = pluralStringResourcesMap

internal val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = stringArrayResourcesMap

/**
 * The getter reads fontResourcesMap only when called, so declaring it further down the file does
 * not matter.
 */
internal val Res.allFontResources: Map<String, FontResource>
    get() = fontResourcesMap

private val fontResourcesMap: Map<String, FontResource> by lazy {
    mutableMapOf<String, FontResource>()
}
