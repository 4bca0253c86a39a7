/*
 * Each call renders the palette style at one list index as a FilterChip. The boxed invoke unboxes
 * the index and change flags and hands them to the typed invoke. That method reads the settings
 * state from uiState to get the selected flag, builds the label from the style, and builds the
 * icon from the style and uiState. The click action is a PaletteStyleSelection of viewModel and
 * the style; it is remembered in the composer and rebuilt only when invalidated.
 */
package com.ralsavo.evvaria;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.material3.ChipKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.ralsavo.evvaria.theme.PaletteStyle;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * Lazy-list item body: draws one FilterChip per PaletteStyle, selected when it equals the palette
 * style currently held in uiState.
 */
public final class PaletteStyleItemContent implements Function4 {
    /**
     * Must be the list the lazy list was sized from; an index past its end makes items.get throw.
     */
    private final List<PaletteStyle> items;
    private final MainViewModel viewModel;
    private final State uiState;

    public PaletteStyleItemContent(List<PaletteStyle> items, MainViewModel viewModel, State uiState) {
        this.items = items;
        this.viewModel = viewModel;
        this.uiState = uiState;
    }

    @Composable
    public final void invoke(LazyItemScope itemScope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        // The composer is asked about each parameter the caller left unmarked: a change adds 4 or
        // 32, no change adds 2 or 16. For example, changed 0 with only a new index gives 2 | 32 =
        // 34.
        int dirty = changed;
        if ((changed & 6) == 0) {
            dirty |= composer.changed(itemScope) ? 4 : 2;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Skip the item when neither the scope nor the index changed.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            PaletteStyle style = items.get(index);
            int itemChanged = 0xe & dirty;
            composer.startReplaceGroup(1739712672);
            ComposerKt.sourceInformation(composer,
                    "CN(style)*957@44531L36,958@44617L104,961@44777L194,955@44389L620:DesktopSettings.kt#pz607r");
            // The == operator compares references, so the chip is selected only when the state
            // holds this very style object.
            boolean selected = DesktopSettingsKt.settingsStateValue(uiState).getPaletteStyle() == style;
            ComposerKt.sourceInformationMarkerStart(composer, -498065605, "CC(remember):DesktopSettings.kt#9igjgp");
            // The invalid flag is set when the view model instance changed or the ordinal checks
            // report the style as changed; either case needs a new action bound to the current
            // pair.
            boolean invalid = composer.changedInstance(viewModel) | ((itemChanged & 0x70 ^ 0x30) > 32
                    && composer.changed(style.ordinal()) || (itemChanged & 0x30) == 32);
            Object remembered = composer.rememberedValue();
            Object onClick;
            // The remembered action is reused unless the flag is set or the slot is still empty on
            // first composition, so FilterChip keeps one onClick object across recompositions.
            if (!invalid && remembered != Composer.Companion.getEmpty()) {
                onClick = remembered;
            } else {
                onClick = new PaletteStyleSelection(viewModel, style);
                composer.updateRememberedValue(onClick);
            }
            ComposerKt.sourceInformationMarkerEnd(composer);
            ChipKt.FilterChip(selected, (Function0) onClick,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(-1579199452, true,
                    new PaletteStyleLabel(style), composer, 54), null, false,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(-1875259519, true,
                    new PaletteStyleIcon(style, uiState), composer, 54),
                    null, null, null, null, null, null, composer, 196992, 0, 4056);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping leaves the chip emitted earlier as it was.
            composer.skipToGroupEnd();
        }
    }

    @Override
    public Object invoke(Object itemScope, Object index, Object composer, Object changed) {
        // This is the entry point through Function4. The index and flags arrive boxed and are
        // unboxed here for the typed invoke.
        invoke((LazyItemScope) itemScope, ((Number) index).intValue(), (Composer) composer,
                ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
