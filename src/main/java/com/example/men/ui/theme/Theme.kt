package com.example.men.ui.theme

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

private val LightColors = lightColorScheme(
    primary = AnimusPrimaryLight,
    onPrimary = AnimusOnPrimaryLight,
    primaryContainer = AnimusPrimaryContainerLight,
    onPrimaryContainer = AnimusOnPrimaryContainerLight,
    secondary = AnimusSecondaryLight,
    onSecondary = AnimusOnSecondaryLight,
    secondaryContainer = AnimusSecondaryContainerLight,
    onSecondaryContainer = AnimusOnSecondaryContainerLight,
    background = AnimusBackgroundLight,
    onBackground = AnimusOnBackgroundLight,
    surface = AnimusSurfaceLight,
    onSurface = AnimusOnSurfaceLight,
    surfaceVariant = AnimusSurfaceVariantLight,
    onSurfaceVariant = AnimusOnSurfaceVariantLight,
    outline = AnimusOutlineLight,
    outlineVariant = AnimusOutlineVariantLight,
)

private val DarkColors = darkColorScheme(
    primary = AnimusPrimaryDark,
    onPrimary = AnimusOnPrimaryDark,
    primaryContainer = AnimusPrimaryContainerDark,
    onPrimaryContainer = AnimusOnPrimaryContainerDark,
    secondary = AnimusSecondaryDark,
    onSecondary = AnimusOnSecondaryDark,
    secondaryContainer = AnimusSecondaryContainerDark,
    onSecondaryContainer = AnimusOnSecondaryContainerDark,
    background = AnimusBackgroundDark,
    onBackground = AnimusOnBackgroundDark,
    surface = AnimusSurfaceDark,
    onSurface = AnimusOnSurfaceDark,
    surfaceVariant = AnimusSurfaceVariantDark,
    onSurfaceVariant = AnimusOnSurfaceVariantDark,
    outline = AnimusOutlineDark,
    outlineVariant = AnimusOutlineVariantDark,
)

// The app's Material3 theme: the Animus light/dark schemes (or the wallpaper colours on
// Android 12+ when dynamicColor is set) with the shapes of Shapes.kt.
@Composable
fun MentalTheme(
    darkTheme: Boolean,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }
    MaterialTheme(colorScheme = colorScheme, shapes = Shapes, content = content)
}
