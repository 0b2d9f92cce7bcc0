package io.appmaster.ui.component.v4

/**
 * Names of the Material 3 type scale styles, resolved to a TextStyle of the theme's Typography by
 * Typography.fromToken.
 */
enum class TypographyKeyTokens {
    BodyLarge,
    BodyMedium,
    BodySmall,
    DisplayLarge,
    DisplayMedium,
    DisplaySmall,
    HeadlineLarge,
    HeadlineMedium,
    HeadlineSmall,
    LabelLarge,
    LabelMedium,
    LabelSmall,
    TitleLarge,
    TitleMedium,
    TitleSmall,
}

/** Type scale tokens of the Material 3 menu that the option rows use. */
object MenuTokens {
    /** Text style of a menu item's label. */
    val ListItemLabelTextFont = TypographyKeyTokens.LabelLarge
}
