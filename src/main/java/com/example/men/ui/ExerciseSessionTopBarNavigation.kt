/*
 * Draws the close icon button for an exercise session's top bar. The class is a @Composable
 * (RowScope) -> Unit, which Kotlin treats as interchangeable with @Composable RowScope.() -> Unit,
 * so it can be passed to a row-scoped slot of a top app bar. A click runs a remembered
 * CloseSessionFromTopBarAction, which hands the session state on to closeSession.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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

internal class ExerciseSessionTopBarNavigation(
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
) : @Composable (RowScope) -> Unit {
	@Composable
	override fun invoke(topAppBar: RowScope) {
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
				// The remembered instance holds the same MutableState objects the screen uses, so
				// the closing code sees the current running, started, saved and completed flags at
				// click time.
				CloseSessionFromTopBarAction(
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
			Icon(
				Icons.Filled.Close,
				contentDescription = null
			)
		}
	}
}
