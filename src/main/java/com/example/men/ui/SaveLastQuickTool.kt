/*
 * Persists the chosen quick tool by storing only its id in RecoveryStore.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.recovery.RecoveryStore

/**
 * Сохраняет последний быстрый инструмент
 */
internal suspend fun saveLastQuickTool(context: Context, value: QuickTool) {
    RecoveryStore.setLastQuickToolId(context, value.id)
}
