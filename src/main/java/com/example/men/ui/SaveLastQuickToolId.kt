/*
 * Records this tool's id as the last used quick tool through RecoveryStore.
 */
package com.example.men.ui

import android.content.Context

import com.example.men.recovery.RecoveryStore

internal suspend fun saveLastQuickToolId(context: Context, tool: QuickTool) {
    RecoveryStore.setLastQuickToolId(context, tool.id)
}
