package com.example.men.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.men.export.exportAllToCsvAndShare
import com.example.men.security.AppLockState
import com.example.men.security.AppLockStore
import com.example.men.security.BiometricAuth
import com.example.men.security.PinChangeScreen
import com.example.men.security.PinConfirmScreen
import com.example.men.security.PinSetupScreen
import com.example.men.security.findFragmentActivity
import com.example.men.settings.AppSettings
import com.example.men.settings.ThemeMode
import com.example.men.ui.components.AppScreenLazy
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing
import com.example.men.util.areNotificationsEnabled
import com.example.men.util.canScheduleExactAlarms
import kotlinx.coroutines.launch

/**
 * The "settingsRoot" screen: theme, GIF animation, the daily reminder, the app lock and the export
 * of my data. The permission flags are read again whenever the screen resumes (back from system
 * settings).
 */
@Composable
fun SettingsRootScreen() {
    val context = LocalContext.current
    val activity = context.findFragmentActivity()
    val scope = rememberCoroutineScope()
    val sp = MaterialTheme.spacing

    val followSystem = AppSettings.followSystemThemeFlow(context).collectAsState(initial = true)
    val themeMode = AppSettings.themeModeFlow(context).collectAsState(initial = ThemeMode.LIGHT)
    val gifsEnabled = AppSettings.gifsEnabledFlow(context).collectAsState(initial = true)
    val reminderEnabled = AppSettings.reminderEnabledFlow(context).collectAsState(initial = false)
    val reminderHour = AppSettings.reminderHourFlow(context).collectAsState(initial = 20)
    val reminderMinute = AppSettings.reminderMinuteFlow(context).collectAsState(initial = 0)
    val pendingReminderEnable = remember { mutableStateOf(false) }
    val notificationsAllowed = remember { mutableStateOf(areNotificationsEnabled(context)) }
    val exactAlarmAllowed = remember { mutableStateOf(canScheduleExactAlarms(context)) }
    // A granted request finishes the enable that asked for it.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        notificationsAllowed.value = areNotificationsEnabled(context)
        if (granted && pendingReminderEnable.value) {
            enableReminder(scope, context, reminderHour, reminderMinute, notificationsAllowed, exactAlarmAllowed)
        }
        pendingReminderEnable.value = false
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                notificationsAllowed.value = areNotificationsEnabled(context)
                exactAlarmAllowed.value = canScheduleExactAlarms(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        SettingsScreenObserverDisposer(lifecycleOwner, observer)
    }

    val lockState = AppLockStore.stateFlow(context).collectAsState(initial = AppLockState())
    val biometricAvailable = remember { BiometricAuth.canAuthenticate(context) }
    val securityInfo = remember { mutableStateOf<String?>(null) }
    val showSetPin = remember { mutableStateOf(false) }
    val showDisablePinConfirm = remember { mutableStateOf(false) }
    val showChangePin = remember { mutableStateOf(false) }

    AppScreenLazy(title = "Настройки", subtitle = "Тема, анимация, напоминания, защита и данные") {
        item { SettingsScreenItemContent(sp, scope, context, followSystem, themeMode)(this) }
        settingsCardsSection(sp, scope, context, gifsEnabled)
        item {
            AppSurfaceCard(contentPadding = PaddingValues(sp.card)) {
                ReminderSettingsContent(context, launcher, scope, reminderHour, reminderMinute, reminderEnabled, pendingReminderEnable, notificationsAllowed, exactAlarmAllowed)()
            }
        }
        item {
            SettingsCardItem(sp, lockState, scope, context, biometricAvailable, activity, securityInfo, showSetPin, showDisablePinConfirm, showChangePin)
        }
        item {
            AppSurfaceCard(contentPadding = PaddingValues(sp.card)) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Мои данные", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                    Text("Все записи одним CSV-файлом: сохранить или отправить.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    AppSecondaryButton(text = "Экспорт в CSV", onClick = { scope.launch { exportAllToCsvAndShare(context) } })
                }
            }
        }
    }

    // The security card's dialogs: the PIN screens, full width; setting up is closed only by the
    // screen itself.
    if (showSetPin.value) {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
        ) {
            PinSetupScreen(
                source = "settings",
                onComplete = { showSetPin.value = false; securityInfo.value = "PIN установлен" },
                onLater = { showSetPin.value = false }
            )
        }
    }
    if (showChangePin.value) {
        Dialog(onDismissRequest = { showChangePin.value = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            PinChangeScreen(onClose = { showChangePin.value = false })
        }
    }
    if (showDisablePinConfirm.value) {
        Dialog(onDismissRequest = { showDisablePinConfirm.value = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            PinConfirmScreen(
                title = "Отключить блокировку",
                subtitle = "Введите PIN",
                onCancel = { showDisablePinConfirm.value = false },
                onVerified = {
                    showDisablePinConfirm.value = false
                    scope.launch {
                        disableAppLock(context)
                        securityInfo.value = "Блокировка выключена"
                    }
                }
            )
        }
    }
}
