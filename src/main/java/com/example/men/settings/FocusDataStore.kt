package com.example.men.settings

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

// 하루 단위 '오늘의 포커스' 저장소
internal val Context.focusDataStore by preferencesDataStore("focus_settings")
