/*
 * Holds the twelve values needed to close an exercise session and exposes them as a plain () ->
 * Unit, so the object can be passed to any click slot.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.men.data.ExerciseSessionDao
import com.example.men.exercises.ExerciseSession
import kotlinx.coroutines.CoroutineScope

internal class CloseSessionAction(
	private val onBack: () -> Unit,
	private val running: MutableState<Boolean>,
	private val completed: MutableState<Boolean>,
	private val scope: CoroutineScope,
	private val saved: MutableState<Boolean>,
	private val started: MutableState<Boolean>,
	private val sessionDao: ExerciseSessionDao,
	private val exerciseId: String,
	private val session: ExerciseSession?,
	private val context: Context,
	private val snackbarHostState: SnackbarHostState,
	private val startedAtMs: MutableLongState,
) : () -> Unit {
	/**
	 * The state holders themselves are passed on, not their current values, so closeSession reads
	 * and writes whatever they hold at click time.
	 */
	override fun invoke() {
		closeSession(
			onBack,
			running,
			completed,
			scope,
			saved,
			started,
			sessionDao,
			exerciseId,
			session,
			context,
			snackbarHostState,
			startedAtMs,
		)
	}
}
