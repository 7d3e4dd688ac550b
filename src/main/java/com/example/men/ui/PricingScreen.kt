/*
 * Renders the pricing screen: it loads the billing plan catalog once, shows the user's current
 * access, lets them check a promo code and starts checkout for paid plans. PricingScreen owns all
 * the mutable state and passes plain values and callbacks down to the stateless cards. A promo
 * preview stored by the apply handler therefore reaches both PromoCodeCard and each
 * PricingPlanCard's discounted price. Plan ids from the catalog and from the user record are
 * compared only after normalizePlanId folds legacy aliases, and the display helpers at the bottom
 * key their titles, badges and bullet points on that normalized id. Prices travel as integer minor
 * units and become major units only when formatted.
 */
package com.example.men.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.men.auth.AuthViewModel
import com.example.men.billing.BillingRepository
import com.example.men.network.AuthUserDto
import com.example.men.network.BillingPlanDto
import com.example.men.network.PromoValidationResponse
import com.example.men.ui.components.AppBackdrop
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PricingScreen(
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the signed-in
    // user comes from the same AuthViewModel that other screens under that owner use.
    val viewModel = viewModel<AuthViewModel>()
    val currentUser = viewModel.uiState.user
    // Keyed on paidUntil only, so the expiry is compared with the clock when that value changes,
    // not as time passes while the screen is open.
    val paidActive = remember(currentUser?.paidUntil) { hasActivePaidAccess(currentUser) }
    // Coroutines launched in this scope for promo checks and checkout are cancelled when
    // PricingScreen leaves the composition.
    val billingScope = rememberCoroutineScope()
    val plansState = remember { mutableStateOf<List<BillingPlanDto>>(emptyList()) }
    // Starts true so the loading card shows on the first frame, before the effect below has had a
    // chance to run.
    val loadingState = remember { mutableStateOf(true) }
    val loadIssueState = remember { mutableStateOf<String?>(null) }
    // Holds the id of the plan whose checkout is in progress; each plan card compares it with its
    // own id to disable its button and show the waiting label.
    val payingPlanIdState = remember { mutableStateOf<String?>(null) }
    val promoCodeState = remember { mutableStateOf("") }
    // Non-null only after a successful validation that returned a code; every plan card derives
    // its discounted price from it.
    val promoPreviewState = remember { mutableStateOf<PromoValidationResponse?>(null) }
    val promoLoadingState = remember { mutableStateOf(false) }
    // Cleared on every keystroke, so a verdict never stays next to a code it was not computed for.
    val promoMessageState = remember { mutableStateOf<String?>(null) }

    // Runs once each time the screen enters composition, with no retry, so a failed load stays on
    // screen until the screen is composed again.
    LaunchedEffect(Unit) {
        loadingState.value = true
        val plansResult = BillingRepository.loadPlans(context)
        plansState.value = plansResult.plans
        // The repository message is kept only for a failed result; on success it is dropped so the
        // error card below stays hidden.
        loadIssueState.value = plansResult.message.takeIf { !plansResult.ok }
        loadingState.value = false
    }

    AppBackdrop {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = "Тарифы",
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    },
                    navigationIcon = {
                        TextButton(onClick = onBack) {
                            Text("Назад")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent
                    )
                )
            },
            containerColor = Color.Transparent
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                PricingHeroCard(
                    currentUser = currentUser,
                    hasPaidAccess = paidActive
                )

                CurrentPlanCard(
                    currentUser = currentUser,
                    hasPaidAccess = paidActive
                )

                // Editing the code clears the message but keeps the applied preview; only Apply or
                // Clear replace it, so plan prices stay discounted while a new code is being
                // typed.
                PromoCodeCard(
                    promoCode = promoCodeState.value,
                    promoPreview = promoPreviewState.value,
                    promoLoading = promoLoadingState.value,
                    promoMessage = promoMessageState.value,
                    plans = plansState.value,
                    onPromoCodeChange = {
                        promoCodeState.value = it
                        promoMessageState.value = null
                    },
                    onApply = {
                        val normalized = promoCodeState.value.trim().uppercase(Locale.ROOT)
                        if (normalized.isBlank()) {
                            // An empty or whitespace-only code also discards any earlier applied
                            // preview, so every plan card falls back to its full price.
                            promoPreviewState.value = null
                            promoMessageState.value = "Введи код, чтобы пересчитать цену."
                        } else {
                            // While this request runs, promoLoading disables the field and both
                            // buttons, which keeps a second check from starting from this card.
                            billingScope.launch {
                                promoLoadingState.value = true
                                promoMessageState.value = null
                                val preview = BillingRepository.validatePromoCode(
                                    context = context,
                                    code = normalized
                                )
                                // Reset before the result is examined, so the controls unlock
                                // whichever branch follows.
                                promoLoadingState.value = false
                                val response = preview.promo
                                // The field is rewritten with the code as the server returned it,
                                // or with the normalized input when none came back; typing "
                                // spring10 " and getting no promo leaves "SPRING10" in the field.
                                promoCodeState.value = preview.promo?.code.orEmpty().ifBlank { normalized }
                                // A preview is stored only when the call succeeded and carried a
                                // code; any other outcome removes a previously applied discount.
                                promoPreviewState.value = if (preview.ok && response?.code != null) response else null
                                // Branches are tried in order and test response.code, not
                                // preview.ok: a code with no applicable plan ids gets the
                                // not-yet-linked note, any other code the applied note, and only
                                // without a code does the repository message or the generic
                                // failure text appear.
                                promoMessageState.value = when {
                                    response?.code != null && response.applicablePlanIds.isNullOrEmpty() ->
                                        "Промокод ${response.code} валиден, но пока не привязан к платным тарифам."
                                    response?.code != null ->
                                        "Промокод ${response.code} применён. Скидка уже учитывается на нужных тарифах."
                                    !preview.message.isNullOrBlank() -> preview.message
                                    else -> "Не удалось проверить промокод."
                                }
                            }
                        }
                    },
                    onClear = {
                        promoCodeState.value = ""
                        promoPreviewState.value = null
                        promoMessageState.value = null
                    }
                )

                // Loading takes precedence over an error; when neither holds, no message card is
                // drawn.
                when {
                    loadingState.value -> {
                        MessageCard(
                            title = "Загружаем тарифы",
                            message = "Подтягиваем актуальный прайс и текущий статус.",
                            tone = MessageTone.INFO
                        )
                    }

                    !loadIssueState.value.isNullOrBlank() -> {
                        MessageCard(
                            title = "Каталог временно недоступен",
                            message = loadIssueState.value ?: "Бэк не ответил, попробуй чуть позже.",
                            tone = MessageTone.ERROR
                        )
                    }
                }

                // Plans are drawn whatever the load state, so a failed load that still returned
                // plans shows both the error card and those plans; during loading the list is
                // still the initial empty one.
                plansState.value.forEach { plan ->
                    PricingPlanCard(
                        plan = plan,
                        currentUser = currentUser,
                        hasPaidAccess = paidActive,
                        isPaying = payingPlanIdState.value == plan.id,
                        promoPreview = promoPreviewState.value,
                        // The checkout re-checks the promo code for this plan, tracks it and opens
                        // the payment page in the browser. Its failures reuse the catalog-issue
                        // state, so they show in the "Каталог временно недоступен" card.
                        onCheckout = PayClickAction(
                            scope = billingScope,
                            payingPlanId = payingPlanIdState,
                            plan = plan,
                            context = context,
                            error = loadIssueState,
                            appliedPromo = promoPreviewState,
                            promoCode = promoCodeState,
                            promoMessage = promoMessageState
                        )
                    )
                }
            }
        }
    }
}

/**
 * Shows a gradient header whose pill and headline switch on paid access and whose second paragraph
 * switches on whether anyone is signed in; it keeps no state of its own.
 */
@Composable
internal fun PricingHeroCard(
    currentUser: AuthUserDto?,
    hasPaidAccess: Boolean
) {
    // Both gradient stops are theme surface colours made slightly transparent, so the backdrop
    // behind the scaffold shows faintly through.
    val gradient = Brush.verticalGradient(
        listOf(
            MaterialTheme.colorScheme.surface.copy(alpha = 0.94f),
            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.92f)
        )
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(gradient, RoundedCornerShape(28.dp))
            .padding(20.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            PricingPill(
                text = if (hasPaidAccess) "Подписка активна" else "Прайс-лист",
                emphasized = false
            )
            Text(
                text = if (hasPaidAccess) {
                    "Тариф уже подключён. Здесь можно быстро свериться по планам и перейти к следующему уровню, если понадобится."
                } else {
                    "Собрал тарифы в одном месте, чтобы не уходить на сайт за базовым сравнением и быстро понимать разницу."
                },
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.ExtraBold
            )
            Text(
                text = if (currentUser == null) {
                    "Сначала можно просто посмотреть прайс. Когда войдёшь в аккаунт, появится переход к оплате."
                } else {
                    "Для платных тарифов откроем безопасную оплату в браузере, а сам список останется прямо в приложении."
                },
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Summarises the user's access: the status line picks guest, active subscription or basic access
 * in that order, and the badge says PRO only when hasPaidAccess is true, so a guest sees FREE.
 */
@Composable
internal fun CurrentPlanCard(
    currentUser: AuthUserDto?,
    hasPaidAccess: Boolean
) {
    val colorScheme = MaterialTheme.colorScheme
    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        padding = PaddingValues(18.dp),
        bordered = true,
        elevation = 0.dp,
        color = colorScheme.surface
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = "Текущий статус",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = if (currentUser == null) "Гостевой режим" else if (hasPaidAccess) "Подписка активна" else "Базовый доступ",
                        color = colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Surface(
                    shape = CircleShape,
                    color = colorScheme.primary.copy(alpha = 0.12f)
                ) {
                    Text(
                        text = if (hasPaidAccess) "PRO" else "FREE",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        color = colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }

            Text(
                text = when {
                    currentUser == null -> "Тарифы доступны для просмотра даже без входа."
                    // Reached only with a user, so currentUser is smart-cast to non-null;
                    // planTitleForDisplay gives a legacy id such as "opora" the same title as
                    // "quarterly", and formatPaidUntil prints the expiry as a Russian
                    // day-month-year date or the raw string.
                    hasPaidAccess -> "У тебя подключён план ${planTitleForDisplay(currentUser.plan)} до ${formatPaidUntil(currentUser.paidUntil)}."
                    else -> "Сейчас активен план ${planTitleForDisplay(currentUser.plan)}. Платные тарифы можно открыть после входа и перейти к оплате в браузере."
                },
                color = colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Stateless promo form: it shows the code, verdict and preview passed in and reports edits, apply
 * and clear through the callbacks, leaving validation to the caller.
 */
@Composable
internal fun PromoCodeCard(
    promoCode: String,
    promoPreview: PromoValidationResponse?,
    promoLoading: Boolean,
    promoMessage: String?,
    plans: List<BillingPlanDto>,
    onPromoCodeChange: (String) -> Unit,
    onApply: () -> Unit,
    onClear: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    // Turns the preview's applicable plan ids into titles of loaded plans, matching on normalized
    // ids so "support" finds a plan with id "monthly"; ids with no loaded plan are dropped, and a
    // missing preview or id list gives an empty list.
    val applicablePlans = remember(promoPreview, plans) {
        promoPreview?.applicablePlanIds?.mapNotNull { planId ->
            plans.firstOrNull { normalizePlanId(it.id) == normalizePlanId(planId) }?.title
        }.orEmpty()
    }

    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        padding = PaddingValues(18.dp),
        bordered = true,
        elevation = 0.dp,
        color = colorScheme.surface
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    PricingPill(
                        text = "Промокод",
                        emphasized = promoPreview?.code != null
                    )
                    Text(
                        text = "Есть промокод?",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = "Введи код перед оплатой. Если скидка действует на тариф, цена ниже обновится сразу.",
                        color = colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Surface(
                    shape = RoundedCornerShape(18.dp),
                    color = colorScheme.primary.copy(alpha = 0.12f),
                    border = BorderStroke(
                        width = 1.dp,
                        color = colorScheme.primary.copy(alpha = 0.18f)
                    )
                ) {
                    Text(
                        text = "%",
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                        color = colorScheme.primary,
                        fontWeight = FontWeight.ExtraBold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }

            // Disabled while a check runs, so the text cannot change under the request; the
            // keyboard's Done action applies the code just as the button does.
            OutlinedTextField(
                value = promoCode,
                onValueChange = onPromoCodeChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = !promoLoading,
                label = {
                    Text("Например: STARTFREE") },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { onApply() }),
                singleLine = true
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                AppPrimaryButton(
                    text = if (promoLoading) "Проверяем..." else "Применить",
                    onClick = onApply,
                    modifier = Modifier.weight(1f),
                    enabled = !promoLoading
                )
                // The clear button appears while there is text or an applied promo, so an applied
                // code can still be removed after the field has been emptied.
                if (promoCode.isNotBlank() || promoPreview?.code != null) {
                    AppSecondaryButton(
                        text = "Очистить",
                        onClick = onClear,
                        modifier = Modifier.weight(1f),
                        enabled = !promoLoading
                    )
                }
            }

            if (!promoMessage.isNullOrBlank()) {
                Text(
                    text = promoMessage,
                    color = if (promoPreview?.code != null) colorScheme.primary else colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            if (applicablePlans.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // At most three matching plan titles are shown as pills; any others are left
                    // out.
                    applicablePlans.take(3).forEach { planTitle ->
                        PricingPill(text = planTitle, emphasized = true)
                    }
                }
            }
        }
    }
}

/**
 * Draws one plan with its price, an optional discounted price and a single action button chosen
 * from the plan and the user's state; what checkout does is left to onCheckout.
 */
@Composable
internal fun PricingPlanCard(
    plan: BillingPlanDto,
    currentUser: AuthUserDto?,
    hasPaidAccess: Boolean,
    isPaying: Boolean,
    promoPreview: PromoValidationResponse?,
    onCheckout: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    // Any positive amount marks a paid plan; zero or below is treated as free here and in the
    // price formatters.
    val isPaywallPlan = plan.amount > 0
    // Both sides go through normalizePlanId, so a user on legacy "depth" matches a plan with id
    // "yearly"; a guest's null plan normalizes to "free" and matches a free plan.
    val isCurrentPlan = normalizePlanId(currentUser?.plan) == normalizePlanId(plan.id)
    // A free plan counts as unlocked as soon as it is current, while a paid one also needs active
    // access, so a user on "monthly" whose paidUntil has passed sees the checkout button on that
    // plan again.
    val hasUnlockedPaywallPlan = isCurrentPlan && (!isPaywallPlan || hasPaidAccess)
    val requiresLogin = currentUser == null && isPaywallPlan
    // Null unless the stored promo applies to this plan; getDiscountedPlanAmount decides between
    // the server's exact amount and the percent.
    val discountedAmount = getDiscountedPlanAmount(plan, promoPreview)
    val hasDiscount = discountedAmount != null

    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        padding = PaddingValues(18.dp),
        bordered = true,
        elevation = 0.dp,
        color = if (normalizePlanId(plan.id) == "quarterly") colorScheme.primaryContainer.copy(alpha = 0.16f) else colorScheme.surface
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        PricingPill(text = planBadge(plan.id), emphasized = false)
                        if (hasUnlockedPaywallPlan) {
                            PricingPill(text = "Подключён", emphasized = true)
                        }
                        if (hasDiscount) {
                            // The pill always shows the promo's discountPercent, while the price
                            // below may come from the server's exact discounted amount instead.
                            PricingPill(text = "-${promoPreview?.discountPercent ?: 0}%", emphasized = true)
                        }
                    }
                    Text(
                        text = plan.title,
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = plan.subtitle,
                        color = colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
                Surface(
                    shape = RoundedCornerShape(20.dp),
                    color = colorScheme.surfaceVariant.copy(alpha = 0.72f),
                    border = BorderStroke(1.dp, colorScheme.outline.copy(alpha = 0.16f))
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                        horizontalAlignment = Alignment.End
                    ) {
                        // The full price is always shown first; when a discount applies, the
                        // reduced price follows on the next line.
                        Text(
                            text = formatPlanPrice(plan),
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.ExtraBold
                        )
                        if (hasDiscount) {
                            Text(
                                text = formatMoney(discountedAmount ?: plan.amount, plan.currency),
                                style = MaterialTheme.typography.titleMedium,
                                color = colorScheme.onSurface,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Text(
                            text = formatPlanPeriod(plan.periodDays),
                            style = MaterialTheme.typography.bodySmall,
                            color = colorScheme.onSurfaceVariant
                        )
                    }
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Bullet points come from fixed texts keyed on the normalized plan id, not from
                // the plan data.
                planHighlights(plan.id).forEach { line ->
                    Text(
                        text = "• $line",
                        color = colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            when {
                // Branch order matters: an unlocked current plan wins, then free plans, then the
                // sign-in prompt for guests, and only a signed-in user on a paid plan that is not
                // unlocked gets the live checkout button; all other buttons are disabled no-ops.
                hasUnlockedPaywallPlan -> {
                    AppSecondaryButton(
                        text = "Подключено",
                        onClick = {},
                        enabled = false
                    )
                }

                !isPaywallPlan -> {
                    AppSecondaryButton(
                        text = if (currentUser == null) "Бесплатно в приложении" else "Базовый доступ",
                        onClick = {},
                        enabled = false
                    )
                }

                requiresLogin -> {
                    AppSecondaryButton(
                        text = "Сначала войди в аккаунт",
                        onClick = {},
                        enabled = false
                    )
                }

                else -> {
                    // Disabled while this plan's checkout is in progress, so repeated taps do not
                    // start another one.
                    AppPrimaryButton(
                        text = if (isPaying) "Открываем оплату..." else "Перейти к оплате",
                        onClick = onCheckout,
                        enabled = !isPaying
                    )
                }
            }
        }
    }
}

/**
 * Shows a titled notice; only the ERROR tone turns the title to the error colour, and any other
 * tone uses primary.
 */
@Composable
internal fun MessageCard(
    title: String,
    message: String,
    tone: MessageTone
) {
    val colorScheme = MaterialTheme.colorScheme
    val titleColor = when (tone) {
        MessageTone.ERROR -> colorScheme.error
        else -> colorScheme.primary
    }

    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        padding = PaddingValues(18.dp),
        bordered = true,
        elevation = 0.dp
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = titleColor,
                fontWeight = FontWeight.ExtraBold
            )
            Text(
                text = message,
                color = colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Small rounded label; emphasized switches fill, border and text to primary tints, otherwise it
 * uses a muted surface look.
 */
@Composable
private fun PricingPill(
    text: String,
    emphasized: Boolean = false
) {
    val colorScheme = MaterialTheme.colorScheme
    // A radius far above any pill height gives fully rounded ends, because the shape limits each
    // corner to the space available.
    val pillShape = RoundedCornerShape(999.dp)

    Surface(
        shape = pillShape,
        color = if (emphasized) {
            colorScheme.primary.copy(alpha = 0.14f)
        } else {
            colorScheme.surfaceVariant.copy(alpha = 0.68f)
        },
        border = BorderStroke(
            width = 1.dp,
            color = if (emphasized) {
                colorScheme.primary.copy(alpha = 0.22f)
            } else {
                colorScheme.outline.copy(alpha = 0.14f)
            }
        )
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = if (emphasized) colorScheme.primary else colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Returns the free label for zero or negative amounts, otherwise the same text as formatMoney,
 * which repeats that check.
 */
private fun formatPlanPrice(plan: BillingPlanDto): String {
    if (plan.amount <= 0) {
        return "Бесплатно"
    }
    return formatMoney(plan.amount, plan.currency)
}

/**
 * Divides minor units by 100 and formats the result as Russian-locale currency without fractions,
 * so 29900 with "rub" comes out roughly as "299 ₽". An unknown currency code makes
 * Currency.getInstance throw, runCatching turns that into null, and the fallback prints text such
 * as "299 XYZ".
 */
private fun formatMoney(amount: Int, currency: String): String {
    if (amount <= 0) {
        return "Бесплатно"
    }
    val majorAmount = amount / 100.0
    val formatted = runCatching {
        NumberFormat.getCurrencyInstance(Locale("ru", "RU")).apply {
            this.currency = java.util.Currency.getInstance(currency.uppercase(Locale.ROOT))
            // The formatter rounds the fraction away, while the fallback below truncates with
            // toInt, so 29950 shows as 300 in one path and 299 in the other.
            maximumFractionDigits = 0
        }.format(majorAmount)
    }.getOrNull()

    return formatted ?: "${majorAmount.toInt()} ${currency.uppercase(Locale.ROOT)}"
}

/**
 * Returns the promo price in minor units for a paid plan that the preview lists, or null when
 * there is no code or preview, the plan is free, or the plan is not listed.
 */
private fun getDiscountedPlanAmount(
    plan: BillingPlanDto,
    promoPreview: PromoValidationResponse?
): Int? {
    // The explicit null check lets the compiler smart-cast promoPreview for the lines below.
    if (promoPreview?.code.isNullOrBlank() || plan.amount <= 0 || promoPreview == null) {
        return null
    }
    // A missing id list counts as not applicable, because comparing null with true is false.
    val isApplicable = promoPreview.applicablePlanIds?.any {
        normalizePlanId(it) == normalizePlanId(plan.id)
    } == true
    if (!isApplicable) {
        return null
    }

    val preciseAmount = promoPreview.discountedAmount
    // The server's exact amount is used only when it lies strictly between zero and the full
    // price; 0, or a value at or above plan.amount, falls through to the percent.
    if (preciseAmount != null && preciseAmount in 1..<plan.amount) {
        return preciseAmount
    }

    // Otherwise the percent is clamped to 1..99 and integer division rounds the discount down:
    // 29900 at 20% removes 5980 and leaves 23920, and a percent of 0 is raised to 1 and leaves
    // 29601; the result is never below 100 minor units.
    val discountPercent = promoPreview.discountPercent.coerceIn(1, 99)
    val discountAmount = (plan.amount * discountPercent) / 100
    return (plan.amount - discountAmount).coerceAtLeast(100)
}

/**
 * Labels the period in days; a zero or negative count means the period is unknown.
 */
private fun formatPlanPeriod(periodDays: Int): String {
    return if (periodDays > 0) {
        "на $periodDays дн."
    } else {
        "срок не указан"
    }
}

/**
 * Parses the expiry stamp inside runCatching, with Date.parse as a second attempt, and prints it
 * as day, abbreviated Russian month and year; blank input gives the not-specified label, and
 * anything unparseable is shown unchanged.
 */
private fun formatPaidUntil(value: String?): String {
    if (value.isNullOrBlank()) {
        return "не указано"
    }

    val parsed = runCatching {
        // The X pattern letter accepts an ISO-8601 zone such as Z or +03:00.
        val withMillis = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US).parse(value)
        withMillis ?: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).parse(value)
    }.getOrNull() ?: runCatching {
        Date(Date.parse(value))
    }.getOrNull()

    return parsed?.let {
        SimpleDateFormat("dd MMM yyyy", Locale("ru", "RU")).format(it)
    } ?: value
}

/**
 * True only for a signed-in user whose normalized plan is not free and whose paidUntil parses to a
 * moment after now; a missing or unparseable date means no paid access.
 */
private fun hasActivePaidAccess(user: AuthUserDto?): Boolean {
    if (user == null) {
        return false
    }
    // A free plan never counts as paid, even when paidUntil lies in the future.
    if (normalizePlanId(user.plan) == "free") {
        return false
    }
    val paidUntil = user.paidUntil ?: return false
    // paidUntil is ISO-8601 (as formatPaidUntil reads it), which Date.parse rejects; Date.parse stays
    // for other forms. Both yield epoch milliseconds, compared directly with the current time.
    val parsed = runCatching { java.time.Instant.parse(paidUntil).toEpochMilli() }.getOrNull()
        ?: runCatching { Date.parse(paidUntil) }.getOrNull() ?: return false
    return parsed > System.currentTimeMillis()
}

// Maps legacy plan ids to their current names; a missing or blank id means the free plan.
private fun normalizePlanId(planId: String?): String {
    // Unknown ids pass through trimmed and lowercased, so " Premium " becomes "premium", which the
    // helpers below do not list and so treat like the free plan.
    return when (planId?.trim()?.lowercase(Locale.ROOT).orEmpty()) {
        "" -> "free"
        "support", "monthly" -> "monthly"
        "opora", "quarterly" -> "quarterly"
        "depth", "yearly" -> "yearly"
        else -> planId?.trim()?.lowercase(Locale.ROOT).orEmpty()
    }
}

/**
 * Display title for a plan id; the free plan and any unrecognised id both get the starter title.
 */
private fun planTitleForDisplay(planId: String?): String {
    return when (normalizePlanId(planId)) {
        "monthly" -> "Поддержка"
        "quarterly" -> "Опора"
        "yearly" -> "Глубина"
        else -> "Старт"
    }
}

/**
 * Short badge text per plan, with the same starter fallback as the title.
 */
private fun planBadge(planId: String?): String {
    return when (normalizePlanId(planId)) {
        "monthly" -> "Ежедневно"
        "quarterly" -> "Баланс"
        "yearly" -> "Максимум"
        else -> "Старт"
    }
}

/**
 * Fixed feature bullets per plan; the free list is also used for any unknown id.
 */
private fun planHighlights(planId: String?): List<String> {
    return when (normalizePlanId(planId)) {
        "monthly" -> listOf(
            "подходит, если нужен устойчивый ежедневный ритм поддержки",
            "убирает rewarded-барьер у AI-сессий",
            "даёт более спокойный рабочий режим без лишних пауз"
        )
        "quarterly" -> listOf(
            "основной тариф для регулярной глубокой работы с собой",
            "удобен, если хочешь меньше думать о продлении",
            "хороший баланс между ценой и стабильностью"
        )
        "yearly" -> listOf(
            "максимальный горизонт для тех, кто реально опирается на Animus каждый день",
            "подходит под долгую личную дисциплину и устойчивую рутину",
            "самый уверенный вариант без постоянного возврата к выбору тарифа"
        )
        else -> listOf(
            "check-in, recovery и знакомство с AI-психологами",
            "15 минут AI для бесплатного тарифа открываются после rewarded-рекламы",
            "хорошая стартовая точка без оплаты"
        )
    }
}
