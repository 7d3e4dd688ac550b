/*
 * Draws the back-arrow icon button for an exercise session as an object typed @Composable () ->
 * Unit, so it fits a slot such as a navigation icon. Its click handler is a CloseSessionAction
 * that is kept across recompositions and passes all the session state on to closeSession.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.men.data.ExerciseSessionDao
import com.example.men.exercises.ExerciseSession
import kotlinx.coroutines.CoroutineScope

internal class ExerciseSessionBackButton(
	private val running: MutableState<Boolean>,
	private val saved: MutableState<Boolean>,
	private val started: MutableState<Boolean>,
	private val scope: CoroutineScope,
	private val sessionDao: ExerciseSessionDao,
	private val exerciseId: String,
	private val session: ExerciseSession?,
	private val startedAtMs: MutableLongState,
	private val context: Context,
	private val completed: MutableState<Boolean>,
	private val onBack: () -> Unit,
	private val snackbarHostState: SnackbarHostState,
) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		IconButton(
			// The click action is rebuilt only when the session state it closes over changes.
			onClick = remember(
				running,
				saved,
				started,
				scope,
				sessionDao,
				exerciseId,
				session,
				startedAtMs,
				context,
				completed,
				onBack,
			) {
				// While every key stays equal, IconButton receives the same onClick reference on
				// each recomposition instead of a new object.
				CloseSessionAction(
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
			},
		) {
			// The auto-mirrored arrow is flipped horizontally in right-to-left layouts.
			Icon(
				Icons.AutoMirrored.Filled.ArrowBack,
				contentDescription = null
			)
		}
	}
}
