/*
 * Builds the "Ещё" hub screen: a scrolling list of cards and rows, each of which only calls one of
 * the navigation lambdas passed into MoreScreen, so the screen holds no state of its own.
 * MoreScreen lays out the list in a fixed order: a hero card, a pricing preview, three featured
 * cards, then section headers each followed by MoreRow entries. PricingPreviewCard, FeaturedCard
 * and MoreRow all wrap their content in AppSurfaceCard and share the private helpers IconBadge and
 * HeroLabel. Several destinations are reachable from more than one entry, for example insights,
 * settings, pricing and referral each appear both as a large card and as a compact row.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppScreenLazy
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing

/**
 * Takes one callback per destination and never calls any of them itself; each is only handed to a
 * card or row as its click handler. onOpenIntake is wired to both the hero card and its button,
 * and again to the "intake" row, so all three lead to the same place.
 */
@Composable
fun MoreScreen(
    onOpenExercises: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenInsights: () -> Unit,
    onOpenJournal: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenGuide: () -> Unit,
    onOpenIntake: () -> Unit,
    onOpenPricing: () -> Unit,
    onOpenReferral: () -> Unit,
    onRestartGuide: () -> Unit
) {
    // Read once here and captured by the item lambdas below, so every entry uses the current
    // theme's color scheme.
    val colors = MaterialTheme.colorScheme

    // The trailing lambda declares list entries through item(key = ...); every key used in this
    // list is distinct, so a new entry needs a key of its own.
    AppScreenLazy(
        title = "Ещё",
        subtitle = "История, инсайты, тарифы, поддержка и настройки приложения."
    ) {
        // The hero card is the first entry and the only one whose container color is the
        // background color rather than the surface color.
        item(key = "hero") {
            // The whole card is clickable with onOpenIntake, and the button inside it calls the
            // same lambda, so a tap anywhere on the card gives the same result as pressing the
            // button.
            AppSurfaceCard(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.extraLarge,
                onClick = onOpenIntake,
                contentPadding = PaddingValues(18.dp),
                tonalElevation = true,
                borderColor = colors.outline.copy(alpha = 0.10f),
                containerColorOverride = colors.background
            ) {
                // Stacks the badge row, title, description and button with 16.dp between them.
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    // SpaceBetween pushes the icon to the start edge and the "Профиль" label to
                    // the end edge of the full-width row.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.AutoAwesome, contentDescription = null, tint = colors.primary)
                        // A 999.dp corner radius is larger than half the label's height, so the
                        // corners clamp and the label becomes a pill; HeroLabel below builds the
                        // same pill shape.
                        Surface(shape = RoundedCornerShape(999.dp), color = colors.primary.copy(alpha = 0.10f)) {
                            Text("Профиль", modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, color = colors.primary)
                        }
                    }
                    Text("Личный центр", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
                    Text("Здесь открываются все остальные сценарии: аналитика, тарифы, интеграции, поддержка и утилиты.", style = MaterialTheme.typography.bodyLarge, color = colors.onSurfaceVariant)
                    // The button has no click handling of its own beyond onOpenIntake, so it
                    // duplicates the card's click target.
                    AppPrimaryButton(text = "Открыть профиль", onClick = onOpenIntake, icon = { Icon(Icons.Filled.AutoAwesome, contentDescription = null) })
                }
            }
        }

        // This preview card is not clickable as a whole; only its button leads to pricing.
        item(key = "pricing_preview") {
            PricingPreviewCard(onOpenPricing = onOpenPricing)
        }

        // The three featured cards differ only in icon, texts, pill label and callback; the pill
        // strings are shown as given and are not checked or parsed anywhere.
        item(key = "featured_referral") {
            FeaturedCard(icon = Icons.Filled.Share, title = "Промокод и рефералы", subtitle = "Проверяйте промокод, смотрите прогресс по рефералам и открывайте финалку без улета в браузер.", pill = "P7-4", onClick = onOpenReferral)
        }

        item(key = "featured_insights") {
            FeaturedCard(icon = Icons.Filled.Insights, title = "Аналитика", subtitle = "Недельный ритм, streak, тема дня и краткий debrief тренировки.", pill = "P4", onClick = onOpenInsights)
        }

        item(key = "featured_settings") {
            FeaturedCard(icon = Icons.Filled.Tune, title = "Настройки и уведомления", subtitle = "Коридоры, анти-спам, cost guardrail и локальный контроль уведомлений.", pill = "P6", onClick = onOpenSettings)
        }

        // Section headers are plain Text items with no click handler; the 8.dp top padding
        // separates each section from the entry above it.
        item(key = "section_data") {
            Text("Данные и аналитика", style = MaterialTheme.typography.titleMedium, color = colors.onSurfaceVariant, modifier = Modifier.padding(top = 8.dp))
        }

        // Each row below maps to exactly one callback; reordering these items changes only their
        // on-screen order, not behavior.
        item(key = "history") {
            MoreRow(icon = Icons.Filled.History, title = "История", subtitle = "Последние сессии и quick review сохраненных ответов.", onClick = onOpenHistory)
        }

        item(key = "insights") {
            MoreRow(icon = Icons.Filled.Insights, title = "Инсайты", subtitle = "Агрегация по текущей истории и тренды нагрузок.", onClick = onOpenInsights)
        }

        item(key = "journal") {
            MoreRow(icon = Icons.Filled.EditNote, title = "Дневник", subtitle = "Записи, закреплённые заметки и теги.", onClick = onOpenJournal)
        }

        item(key = "pricing") {
            MoreRow(icon = Icons.Filled.Star, title = "Тарифы", subtitle = "Все стартовые и pro-пакеты.", onClick = onOpenPricing)
        }

        item(key = "referral") {
            MoreRow(icon = Icons.Filled.Share, title = "Рефералы и промо", subtitle = "Промокод, реферальный прогресс и установка финального билда.", onClick = onOpenReferral)
        }

        item(key = "exercises") {
            MoreRow(icon = Icons.Filled.Bolt, title = "Упражнения", subtitle = "Во время тренировки можно смотреть UI-карточки.", onClick = onOpenExercises)
        }

        item(key = "section_support") {
            Text("Уведомления и поддержка", style = MaterialTheme.typography.titleMedium, color = colors.onSurfaceVariant, modifier = Modifier.padding(top = 8.dp))
        }

        item(key = "guide") {
            MoreRow(icon = Icons.Filled.AutoAwesome, title = "Гайд", subtitle = "Кратко: как появляются сессии и поля, которые важны для сбора.", onClick = onOpenGuide)
        }

        // Calls onRestartGuide, a separate callback from onOpenGuide, even though both rows
        // concern the guide.
        item(key = "guide_restart") {
            MoreRow(icon = Icons.Filled.Tune, title = "Гайдред раннер", subtitle = "Переоткрыть стартовый гайд без удаления данных.", onClick = onRestartGuide)
        }

        item(key = "section_personal") {
            Text("Настройки и профиль", style = MaterialTheme.typography.titleMedium, color = colors.onSurfaceVariant, modifier = Modifier.padding(top = 8.dp))
        }

        item(key = "intake") {
            MoreRow(icon = Icons.Filled.AutoAwesome, title = "Ответы интейка", subtitle = "Возраст пользователя и онбординг остаются под рукой.", onClick = onOpenIntake)
        }

        item(key = "settings") {
            MoreRow(icon = Icons.Filled.Tune, title = "Расширенные настройки", subtitle = "Коридоры, уведомления и cost guardrail лежат в этом разделе.", onClick = onOpenSettings)
        }

        // A 4.dp spacer is the last item and adds a little room below the final settings row.
        item(key = "bottom_space") {
            Spacer(Modifier.height(4.dp))
        }
    }
}

/**
 * Shows a fixed summary of three plans as PricingLine rows and offers one button that calls
 * onOpenPricing; the plan texts are constants and not read from any data.
 */
@Composable
internal fun PricingPreviewCard(
    onOpenPricing: () -> Unit
) {
    val colors = MaterialTheme.colorScheme

    // No onClick is passed here, unlike FeaturedCard and MoreRow, which is why only the button
    // reacts to taps.
    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(18.dp),
        tonalElevation = true,
        elevationOverride = 0.dp,
        containerColorOverride = colors.surface
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                IconBadge(icon = Icons.Filled.AutoAwesome, highlight = true)
                HeroLabel(text = "Подписка")
            }

            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Тарифы прямо в приложении", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
                Text(
                    "Можно спокойно сравнить планы и уже отсюда перейти к оплате.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = colors.onSurfaceVariant
                )
            }

            // The three lines are shown in this fixed order with 8.dp between them; adding a plan
            // means adding another PricingLine call.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                PricingLine(title = "Старт", subtitle = "бесплатный вход и rewarded 15 минут AI")
                PricingLine(title = "Поддержка", subtitle = "ежедневный ритм без лишних пауз")
                PricingLine(title = "Глубина", subtitle = "максимальная опора на длинной дистанции")
            }

            // The only interactive element in the preview card.
            AppPrimaryButton(text = "Открыть прайс-лист", onClick = onOpenPricing)
        }
    }
}

/**
 * Draws one plan as a title over a subtitle inside a rounded, semi-transparent surfaceVariant box;
 * it has no click handling.
 */
@Composable
private fun PricingLine(
    title: String,
    subtitle: String
) {
    val colors = MaterialTheme.colorScheme

    // The 0.52f alpha lets the card's surface color show through the box.
    Surface(
        shape = RoundedCornerShape(18.dp),
        color = colors.surfaceVariant.copy(alpha = 0.52f)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.ExtraBold)
            Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = colors.onSurfaceVariant)
        }
    }
}

/**
 * Pill-shaped label tinted with the primary color at 10% alpha; it is used for the "Подписка"
 * label and for each featured card's pill text.
 */
@Composable
private fun HeroLabel(text: String) {
    val colors = MaterialTheme.colorScheme
    // Same shape and colors as the hero card's inline "Профиль" label, so both pills look the
    // same.
    Surface(shape = RoundedCornerShape(999.dp), color = colors.primary.copy(alpha = 0.10f)) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            color = colors.primary
        )
    }
}

/**
 * Large clickable card whose header shows a highlighted icon badge and a pill label, followed by
 * title, subtitle and a static "Открыть" row with a chevron.
 */
@Composable
internal fun FeaturedCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    pill: String,
    onClick: () -> Unit
) {
    val colors = MaterialTheme.colorScheme

    // onClick is set on the card itself, so the "Открыть" row and chevron below are decoration and
    // have no handler of their own.
    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        contentPadding = PaddingValues(18.dp),
        tonalElevation = true,
        elevationOverride = 0.dp,
        containerColorOverride = colors.surface
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                IconBadge(icon = icon, highlight = true)
                HeroLabel(text = pill)
            }

            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
                Text(subtitle, style = MaterialTheme.typography.bodyLarge, color = colors.onSurfaceVariant)
            }

            // SpaceBetween places "Открыть" at the start edge and the circular chevron at the end
            // edge.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Открыть", style = MaterialTheme.typography.labelLarge, color = colors.onSurfaceVariant)
                Surface(shape = CircleShape, color = colors.surfaceVariant) {
                    Icon(
                        Icons.Filled.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(6.dp)
                            .size(18.dp),
                        tint = colors.onSurfaceVariant
                    )
                }
            }
        }
    }
}

/**
 * Square 48.dp badge with rounded corners holding a centered icon; highlight switches both the
 * background and the icon tint.
 */
@Composable
private fun IconBadge(icon: ImageVector, highlight: Boolean = false) {
    val colors = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(18.dp)
    // With highlight true the background is primary at 12% alpha and the icon is tinted primary;
    // with the default false it uses surfaceVariant and onSurface. FeaturedCard and
    // PricingPreviewCard pass true, and MoreRow uses the default.
    val background = if (highlight) colors.primary.copy(alpha = 0.12f) else colors.surfaceVariant
    Surface(shape = shape, color = background) {
        // The fixed 48.dp size keeps every badge the same size whatever the icon's own dimensions
        // are.
        Row(modifier = Modifier.size(48.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Icon(imageVector = icon, contentDescription = null, tint = if (highlight) colors.primary else colors.onSurface)
        }
    }
}

/**
 * Compact clickable row made of a plain badge, a title with a subtitle, and a trailing chevron.
 * The modifier goes to the card, while the inner Row fills the card's width.
 */
@Composable
internal fun MoreRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // sp.card and sp.gap12 come from the theme's spacing extension, so this row's horizontal
    // padding and gaps follow that theme value rather than fixed numbers.
    val sp = MaterialTheme.spacing
    val colors = MaterialTheme.colorScheme

    // Content padding is zero because the inner Row applies its own padding, which keeps the
    // padded area inside the clickable card.
    AppSurfaceCard(
        modifier = modifier,
        onClick = onClick,
        contentPadding = PaddingValues(0.dp),
        tonalElevation = true,
        elevationOverride = 0.dp,
        containerColorOverride = colors.surface
    ) {
        // Vertical padding is a fixed 14.dp, while horizontal padding and the gaps between badge,
        // text and chevron come from spacing.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = sp.card, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(sp.gap12),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconBadge(icon = icon)

            // weight(1f) gives the text column all width left after the badge and chevron, so long
            // text shrinks or ellipsizes instead of pushing the chevron off the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The title is capped at one line and the subtitle at two, both ending with an
                // ellipsis, which limits how tall a row can grow.
                Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = colors.onSurfaceVariant, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }

            // The chevron is decoration only, with a null content description, because the click
            // is handled by the card.
            Icon(Icons.Filled.ChevronRight, contentDescription = null, modifier = Modifier.size(22.dp), tint = colors.onSurfaceVariant)
        }
    }
}
