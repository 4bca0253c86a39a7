/*
 * Builds the drawable part of a generated resource table. Each extension property on Res.drawable
 * lazily wraps one file path under a shared directory prefix into a DrawableResource. A collector
 * function copies all of them into a map supplied by the caller, keyed by short name. Nothing is
 * built until a property is first read, either directly or through the collector, which reads
 * every one. Map keys, property names and the text after "drawable:" in each identifier match one
 * for one, so adding a drawable means adding both a property and a put line.
 */
package evvaria.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Directory prefix shared by every path below; for example "${MD}drawable/icon16.ico" expands to
 * "composeResources/evvaria.composeapp.generated.resources/drawable/icon16.ico", so changing it
 * moves every path at once.
 */
private const val MD: String = "composeResources/evvaria.composeapp.generated.resources/"

/**
 * Fills the given map with the 34 drawables of this file, keyed by bare name without the
 * "drawable:" prefix. Reading each Res.drawable property here runs its lazy initializer, so after
 * one call every DrawableResource below exists. MutableMap.put replaces an existing value, so a
 * key already in the map is overwritten by the entry from here, while entries with other keys are
 * left as they are.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys are written out literally and must equal the property name; a mismatched key would file
  // the drawable under a different name than its property and identifier.
  map.put("app_icon", Res.drawable.app_icon)
  // The key uses an underscore while the file on disk is compose-multiplatform.xml, so keys and
  // paths cannot be derived from each other mechanically.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("icon128", Res.drawable.icon128)
  map.put("icon16", Res.drawable.icon16)
  map.put("icon256", Res.drawable.icon256)
  map.put("icon32", Res.drawable.icon32)
  map.put("icon64", Res.drawable.icon64)
  map.put("icon_bluetooth", Res.drawable.icon_bluetooth)
  map.put("icon_compass", Res.drawable.icon_compass)
  map.put("icon_confetti", Res.drawable.icon_confetti)
  map.put("icon_creative", Res.drawable.icon_creative)
  map.put("icon_file", Res.drawable.icon_file)
  map.put("icon_history", Res.drawable.icon_history)
  map.put("icon_home_wifi", Res.drawable.icon_home_wifi)
  map.put("icon_magic", Res.drawable.icon_magic)
  map.put("icon_microphone", Res.drawable.icon_microphone)
  map.put("icon_moon", Res.drawable.icon_moon)
  map.put("icon_notification", Res.drawable.icon_notification)
  map.put("icon_palette", Res.drawable.icon_palette)
  // icon_palette and icon_palette_1 are two separate keys and files; the suffix is part of the
  // name, not a qualifier.
  map.put("icon_palette_1", Res.drawable.icon_palette_1)
  map.put("icon_pip", Res.drawable.icon_pip)
  map.put("icon_planet", Res.drawable.icon_planet)
  map.put("icon_settings", Res.drawable.icon_settings)
  map.put("icon_sidebar", Res.drawable.icon_sidebar)
  map.put("icon_star_fall", Res.drawable.icon_star_fall)
  map.put("icon_star_fall_mini", Res.drawable.icon_star_fall_mini)
  map.put("icon_star_rainbow", Res.drawable.icon_star_rainbow)
  map.put("icon_star_ring", Res.drawable.icon_star_ring)
  map.put("icon_star_shine", Res.drawable.icon_star_shine)
  map.put("icon_stars", Res.drawable.icon_stars)
  map.put("icon_sun_fog", Res.drawable.icon_sun_fog)
  map.put("icon_usb", Res.drawable.icon_usb)
  map.put("icon_widget", Res.drawable.icon_widget)
  // The put calls follow the same order as the property declarations below; since every key is
  // distinct, that order has no effect on the resulting map contents.
  map.put("mac_icon", Res.drawable.mac_icon)
}

/**
 * Every property carries an integer content hash in this annotation; no code in this file reads
 * the value.
 */
@ResourceContentHash(307358990)
internal val Res.drawable.app_icon: DrawableResource by lazy {
      // by lazy builds the DrawableResource on first read and returns the same instance
      // afterwards, and Kotlin's default lazy mode synchronizes that first read so concurrent
      // readers share one object. The single ResourceItem has an empty qualifier set, so there is
      // one variant regardless of locale, theme or density, and -1 for both offset and size, so no
      // byte range within the file is given.
      DrawableResource("drawable:app_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon.png", -1, -1),
      ))
    }

@ResourceContentHash(379089144)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      // This path ends in .xml rather than .png, yet the construction is identical; nothing in an
      // entry records the file format except the extension in the path.
      DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
      ))
    }

/**
 * The five iconN entries point to separate .ico files with their own identifiers and empty
 * qualifier sets, so they are distinct resources rather than density variants of one.
 */
@ResourceContentHash(-1618750489)
internal val Res.drawable.icon128: DrawableResource by lazy {
      DrawableResource("drawable:icon128", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon128.ico", -1, -1),
      ))
    }

@ResourceContentHash(46923302)
internal val Res.drawable.icon16: DrawableResource by lazy {
      DrawableResource("drawable:icon16", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon16.ico", -1, -1),
      ))
    }

@ResourceContentHash(1361621845)
internal val Res.drawable.icon256: DrawableResource by lazy {
      DrawableResource("drawable:icon256", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon256.ico", -1, -1),
      ))
    }

@ResourceContentHash(-744645533)
internal val Res.drawable.icon32: DrawableResource by lazy {
      DrawableResource("drawable:icon32", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon32.ico", -1, -1),
      ))
    }

@ResourceContentHash(366225264)
internal val Res.drawable.icon64: DrawableResource by lazy {
      DrawableResource("drawable:icon64", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon64.ico", -1, -1),
      ))
    }

@ResourceContentHash(-1030059374)
internal val Res.drawable.icon_bluetooth: DrawableResource by lazy {
      DrawableResource("drawable:icon_bluetooth", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_bluetooth.png", -1, -1),
      ))
    }

@ResourceContentHash(-1628251283)
internal val Res.drawable.icon_compass: DrawableResource by lazy {
      DrawableResource("drawable:icon_compass", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_compass.png", -1, -1),
      ))
    }

@ResourceContentHash(-2085778361)
internal val Res.drawable.icon_confetti: DrawableResource by lazy {
      DrawableResource("drawable:icon_confetti", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_confetti.png", -1, -1),
      ))
    }

@ResourceContentHash(655243577)
internal val Res.drawable.icon_creative: DrawableResource by lazy {
      DrawableResource("drawable:icon_creative", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_creative.png", -1, -1),
      ))
    }

@ResourceContentHash(71206590)
internal val Res.drawable.icon_file: DrawableResource by lazy {
      DrawableResource("drawable:icon_file", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_file.png", -1, -1),
      ))
    }

@ResourceContentHash(-289166720)
internal val Res.drawable.icon_history: DrawableResource by lazy {
      DrawableResource("drawable:icon_history", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_history.png", -1, -1),
      ))
    }

@ResourceContentHash(1200060232)
internal val Res.drawable.icon_home_wifi: DrawableResource by lazy {
      DrawableResource("drawable:icon_home_wifi", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_home_wifi.png", -1, -1),
      ))
    }

@ResourceContentHash(1885697999)
internal val Res.drawable.icon_magic: DrawableResource by lazy {
      DrawableResource("drawable:icon_magic", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_magic.png", -1, -1),
      ))
    }

@ResourceContentHash(-1895254472)
internal val Res.drawable.icon_microphone: DrawableResource by lazy {
      DrawableResource("drawable:icon_microphone", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_microphone.png", -1, -1),
      ))
    }

@ResourceContentHash(-129703499)
internal val Res.drawable.icon_moon: DrawableResource by lazy {
      DrawableResource("drawable:icon_moon", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_moon.png", -1, -1),
      ))
    }

@ResourceContentHash(774394936)
internal val Res.drawable.icon_notification: DrawableResource by lazy {
      DrawableResource("drawable:icon_notification", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_notification.png", -1, -1),
      ))
    }

@ResourceContentHash(2013647072)
internal val Res.drawable.icon_palette: DrawableResource by lazy {
      DrawableResource("drawable:icon_palette", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_palette.png", -1, -1),
      ))
    }

@ResourceContentHash(-1853022859)
internal val Res.drawable.icon_palette_1: DrawableResource by lazy {
      DrawableResource("drawable:icon_palette_1", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_palette_1.png", -1, -1),
      ))
    }

/**
 * With compose_multiplatform, this is one of the two XML paths; nothing else in its entry differs
 * from the PNG ones.
 */
@ResourceContentHash(-1507534265)
internal val Res.drawable.icon_pip: DrawableResource by lazy {
      DrawableResource("drawable:icon_pip", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_pip.xml", -1, -1),
      ))
    }

@ResourceContentHash(1468156750)
internal val Res.drawable.icon_planet: DrawableResource by lazy {
      DrawableResource("drawable:icon_planet", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_planet.png", -1, -1),
      ))
    }

@ResourceContentHash(640277247)
internal val Res.drawable.icon_settings: DrawableResource by lazy {
      DrawableResource("drawable:icon_settings", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_settings.png", -1, -1),
      ))
    }

@ResourceContentHash(-293659304)
internal val Res.drawable.icon_sidebar: DrawableResource by lazy {
      DrawableResource("drawable:icon_sidebar", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_sidebar.png", -1, -1),
      ))
    }

@ResourceContentHash(1151613645)
internal val Res.drawable.icon_star_fall: DrawableResource by lazy {
      DrawableResource("drawable:icon_star_fall", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_star_fall.png", -1, -1),
      ))
    }

@ResourceContentHash(2139601261)
internal val Res.drawable.icon_star_fall_mini: DrawableResource by lazy {
      DrawableResource("drawable:icon_star_fall_mini", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_star_fall_mini.png", -1, -1),
      ))
    }

@ResourceContentHash(-1331470296)
internal val Res.drawable.icon_star_rainbow: DrawableResource by lazy {
      DrawableResource("drawable:icon_star_rainbow", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_star_rainbow.png", -1, -1),
      ))
    }

@ResourceContentHash(765953349)
internal val Res.drawable.icon_star_ring: DrawableResource by lazy {
      DrawableResource("drawable:icon_star_ring", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_star_ring.png", -1, -1),
      ))
    }

@ResourceContentHash(-1778705972)
internal val Res.drawable.icon_star_shine: DrawableResource by lazy {
      DrawableResource("drawable:icon_star_shine", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_star_shine.png", -1, -1),
      ))
    }

@ResourceContentHash(1264751758)
internal val Res.drawable.icon_stars: DrawableResource by lazy {
      DrawableResource("drawable:icon_stars", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_stars.png", -1, -1),
      ))
    }

@ResourceContentHash(625372344)
internal val Res.drawable.icon_sun_fog: DrawableResource by lazy {
      DrawableResource("drawable:icon_sun_fog", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_sun_fog.png", -1, -1),
      ))
    }

@ResourceContentHash(1622073355)
internal val Res.drawable.icon_usb: DrawableResource by lazy {
      DrawableResource("drawable:icon_usb", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_usb.png", -1, -1),
      ))
    }

@ResourceContentHash(-1281495827)
internal val Res.drawable.icon_widget: DrawableResource by lazy {
      DrawableResource("drawable:icon_widget", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_widget.png", -1, -1),
      ))
    }

/**
 * The only .icns path in this file; like the .ico entries it is wrapped in the same
 * DrawableResource type, with the format shown only by the path extension.
 */
@ResourceContentHash(-1995279387)
internal val Res.drawable.mac_icon: DrawableResource by lazy {
      DrawableResource("drawable:mac_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/mac_icon.icns", -1, -1),
      ))
    }
