package com.ralsavo.evvaria.theme

/** The palette styles of material-kolor, under the same names (see toKolor). */
@kotlinx.serialization.Serializable
enum class PaletteStyle { TonalSpot, Neutral, Vibrant, Expressive, Rainbow, FruitSalad, Monochrome, Fidelity, Content;

    fun toKolor(): com.materialkolor.PaletteStyle = com.materialkolor.PaletteStyle.valueOf(name)
}
