/*
 * Runs a twelve-question quiz that scores therapist modes and then recommends the two modes with
 * the highest totals. TherapyMatchTestScreen keeps two pieces of state: a step counter and a list
 * holding the answer index chosen for each question. therapyTestQuestionIndex turns the step into
 * a question position, or into null once every question has been passed, and null switches the
 * screen to the result view. On each recomposition after an answer changes, the screen adds up the
 * points of every chosen answer from therapyQuestions, sorts the modes and shows the texts for the
 * top two from therapyResults. restart clears both states so the quiz begins again.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.men.ai.TherapistMode
import com.example.men.ui.components.AppScreenLazy

/**
 * Result texts for each mode. The screen reads them with getValue for the first- and second-ranked
 * modes, so any mode that can reach those places needs an entry here, otherwise getValue throws
 * NoSuchElementException.
 */
internal val therapyResults = mapOf(
    TherapistMode.CBT to TherapyResultMeta(
        title = "КПТ",
        description = "Структурный разбор мыслей, реакций и действий с понятным следующим шагом.",
        reason = "Подходит, если тебе важны ясность, конкретный план и практические задания."
    ),
    TherapistMode.DBT to TherapyResultMeta(
        title = "ДПТ",
        description = "Практические навыки для сильных эмоций, импульсов и внутреннего напряжения.",
        reason = "Подходит, если сначала нужно вернуть контроль и научиться выдерживать эмоциональный пик."
    ),
    TherapistMode.CLIENT_CENTERED to TherapyResultMeta(
        title = "Клиент-центрированная терапия",
        description = "Бережный разговор без давления, оценок и навязывания готовых решений.",
        reason = "Подходит, если важно выговориться, почувствовать принятие и яснее услышать себя."
    ),
    TherapistMode.GESTALT to TherapyResultMeta(
        title = "Гештальт-подход",
        description = "Фокус на чувствах, теле, границах и том, что происходит прямо сейчас.",
        reason = "Подходит, если хочется лучше замечать свои переживания и отношения с другими."
    ),
    TherapistMode.PSYCHOANALYSIS to TherapyResultMeta(
        title = "Психоанализ",
        description = "Более глубокое исследование прошлого, внутренних конфликтов и повторяющихся сценариев.",
        reason = "Подходит, если важно понять, почему одни и те же ситуации возвращаются снова."
    ),
    TherapistMode.PROVOCATIVE to TherapyResultMeta(
        title = "Провокативный подход",
        description = "Прямой и энергичный разговор, который помогает заметить противоречия и выйти из тупика.",
        reason = "Подходит, если тебе легче двигаться через честный вызов, конкретику и немного юмора."
    )
)

/**
 * The list order is the question order: selectedAnswers[i] holds the answer picked for
 * therapyQuestions[i]. Each answer adds its points only to the modes in its map, and other modes
 * get nothing. There are twelve questions with four answers each, which matches the fixed subtitle
 * text on the screen, so changing the count also means changing that text.
 */
internal val therapyQuestions = listOf(
    TherapyTestQuestion(
        title = "Что тебе важнее получить от разговора прямо сейчас?",
        answers = listOf(
            TherapyTestAnswer("Разложить проблему по шагам", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("Справиться с сильными эмоциями", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("Выговориться без давления", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("Понять, почему ситуация повторяется", mapOf(TherapistMode.PSYCHOANALYSIS to 3))
        )
    ),
    TherapyTestQuestion(
        title = "Какой стиль общения помогает тебе больше?",
        answers = listOf(
            TherapyTestAnswer("Чёткие вопросы и структура", mapOf(TherapistMode.CBT to 3, TherapistMode.DBT to 1)),
            TherapyTestAnswer("Тёплое и внимательное слушание", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("Фокус на чувствах и происходящем сейчас", mapOf(TherapistMode.GESTALT to 3)),
            TherapyTestAnswer("Прямой разговор без обходных путей", mapOf(TherapistMode.PROVOCATIVE to 3))
        )
    ),
    TherapyTestQuestion(
        title = "Когда становится тяжело, что обычно нужно первым?",
        answers = listOf(
            TherapyTestAnswer("Проверить мысли и составить план", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("Быстрый навык, чтобы не сорваться", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("Чтобы меня спокойно выслушали", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("Замечать тело, чувства и границы", mapOf(TherapistMode.GESTALT to 3))
        )
    ),
    TherapyTestQuestion(
        title = "На чём тебе интереснее сосредоточиться?",
        answers = listOf(
            TherapyTestAnswer("На мыслях, привычках и действиях", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("На эмоциональной устойчивости", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("На принятии себя", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("На прошлом и скрытых причинах", mapOf(TherapistMode.PSYCHOANALYSIS to 3))
        )
    ),
    TherapyTestQuestion(
        title = "Как ты относишься к заданиям между разговорами?",
        answers = listOf(
            TherapyTestAnswer("Люблю конкретные упражнения", mapOf(TherapistMode.CBT to 3, TherapistMode.DBT to 2)),
            TherapyTestAnswer("Готов пробовать небольшие эксперименты", mapOf(TherapistMode.GESTALT to 3)),
            TherapyTestAnswer("Предпочитаю свободный разговор", mapOf(TherapistMode.CLIENT_CENTERED to 2, TherapistMode.PSYCHOANALYSIS to 2)),
            TherapyTestAnswer("Мне нужен вызов и действие", mapOf(TherapistMode.PROVOCATIVE to 3))
        )
    ),
    TherapyTestQuestion(
        title = "Что чаще всего мешает двигаться дальше?",
        answers = listOf(
            TherapyTestAnswer("Запутанные или жёсткие мысли", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("Эмоциональные качели и импульсы", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("Сложно доверять своим чувствам", mapOf(TherapistMode.CLIENT_CENTERED to 2, TherapistMode.GESTALT to 2)),
            TherapyTestAnswer("Повторяющиеся сценарии отношений", mapOf(TherapistMode.PSYCHOANALYSIS to 3, TherapistMode.GESTALT to 1))
        )
    ),
    TherapyTestQuestion(
        title = "Какой темп работы тебе ближе?",
        answers = listOf(
            TherapyTestAnswer("Быстро перейти к понятным шагам", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("Сначала стабилизироваться", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("Двигаться бережно, в моём темпе", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("Идти глубже, даже если это дольше", mapOf(TherapistMode.PSYCHOANALYSIS to 3))
        )
    ),
    TherapyTestQuestion(
        title = "Насколько прямым может быть психолог?",
        answers = listOf(
            TherapyTestAnswer("Максимально бережным", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("Прямым, но с понятной логикой", mapOf(TherapistMode.CBT to 2, TherapistMode.GESTALT to 2)),
            TherapyTestAnswer("Настойчивым в тренировке навыков", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("Очень прямым, можно с юмором", mapOf(TherapistMode.PROVOCATIVE to 4))
        )
    ),
    TherapyTestQuestion(
        title = "Как ты обычно понимаешь, что разговор помог?",
        answers = listOf(
            TherapyTestAnswer("Появился план действий", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("Эмоции стали переносимее", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("Я почувствовал принятие и опору", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("Я заметил чувство или потребность", mapOf(TherapistMode.GESTALT to 3))
        )
    ),
    TherapyTestQuestion(
        title = "Что хочется исследовать подробнее?",
        answers = listOf(
            TherapyTestAnswer("Ошибки мышления и убеждения", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("Границы и контакт с людьми", mapOf(TherapistMode.GESTALT to 3)),
            TherapyTestAnswer("Детский опыт и внутренние конфликты", mapOf(TherapistMode.PSYCHOANALYSIS to 3)),
            TherapyTestAnswer("То, где я сам себе противоречу", mapOf(TherapistMode.PROVOCATIVE to 3))
        )
    ),
    TherapyTestQuestion(
        title = "Если ты застрял, что скорее сработает?",
        answers = listOf(
            TherapyTestAnswer("Посмотреть на ситуацию иначе", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("Потренировать конкретный навык", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("Получить пространство без советов", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("Попробовать новый способ прямо в диалоге", mapOf(TherapistMode.GESTALT to 2, TherapistMode.PROVOCATIVE to 2))
        )
    ),
    TherapyTestQuestion(
        title = "Какой результат сейчас кажется самым ценным?",
        answers = listOf(
            TherapyTestAnswer("Больше ясности и управляемости", mapOf(TherapistMode.CBT to 3)),
            TherapyTestAnswer("Меньше срывов и импульсивных решений", mapOf(TherapistMode.DBT to 3)),
            TherapyTestAnswer("Больше принятия и уверенности в себе", mapOf(TherapistMode.CLIENT_CENTERED to 3)),
            TherapyTestAnswer("Понимание себя и повторяющихся историй", mapOf(TherapistMode.PSYCHOANALYSIS to 2, TherapistMode.GESTALT to 2))
        )
    )
)

/**
 * Returns step unchanged when it is a valid question position and null otherwise. For example 0 to
 * 11 map to themselves, while 12, the value set after answering the last question, maps to null,
 * which the screen treats as the result step.
 */
fun therapyTestQuestionIndex(step: Int): Int? =
    step.takeIf { it in therapyQuestions.indices }

/**
 * Resets both states the screen reads. With an empty answer list every mode scores 0, and step 0
 * shows the first question again.
 */
internal fun restart(selectedAnswers: SnapshotStateList<Int>, stepState: MutableIntState) {
    selectedAnswers.clear()
    stepState.intValue = 0
}

/**
 * A selected option gets a 2dp border in the primary color, and the others get a 1dp border in
 * outlineVariant, so the current answer stays visible when the user returns to a question.
 */
@Composable
internal fun TherapyQuestionOption(text: String, selected: Boolean, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) colors.primary else colors.outlineVariant),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 15.dp)
    ) {
        Text(text, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * The screen moves forward when an answer is tapped and shows the ranked result once the step goes
 * past the last question. The mode the user picks is reported through onSelectMode, and onBack is
 * handed to the back item that is always shown first.
 */
@Composable
fun TherapyMatchTestScreen(
    onBack: () -> Unit,
    onSelectMode: (TherapistMode) -> Unit
) {
    // The MutableIntState object is kept as well as the delegated step, because restart and
    // PreviousStepButton take the state itself and write it directly.
    val stepState = remember { mutableIntStateOf(0) }
    var step by stepState
    // Each position holds the index of the answer chosen for the question at the same position.
    val selectedAnswers = remember { mutableStateListOf<Int>() }

    // Negative steps are treated as the first question. Only values past the last question index
    // produce the result view.
    val activeStep = step.coerceAtLeast(0)
    val currentQuestionIndex = therapyTestQuestionIndex(activeStep)
    val isResultStep = currentQuestionIndex == null
    // This copy is the key for remember. Lists compare by content, so the ranking is recomputed
    // only when an answer changes or a new one is added.
    val answers = selectedAnswers.toList()
    // Modes ordered by total score, highest first
    val ranked = remember(answers) {
        // Every mode starts at 0, so modes that no answer scores still take part in the ranking,
        // just at the bottom.
        val scores = TherapistMode.values().associateWith { 0 }.toMutableMap()
        // The getOrNull chain skips any stored position or answer index that has no matching
        // question or answer, so stray entries add no points.
        selectedAnswers.forEachIndexed { index, answerIndex ->
            therapyQuestions.getOrNull(index)?.answers?.getOrNull(answerIndex)?.scores?.forEach { (mode, score) ->
                scores[mode] = (scores[mode] ?: 0) + score
            }
        }
        // sortedByDescending is stable, so tied modes keep their enum declaration order. For
        // example, choosing the first answer everywhere gives CBT 33 (eleven answers × 3), DBT 3
        // (1 + 2) and CLIENT_CENTERED 3. CBT ranks first, and the tie for second goes to whichever
        // of the other two is declared earlier.
        TherapistMode.values().sortedByDescending { scores[it] ?: 0 }
    }

    AppScreenLazy(
        title = "Какой подход тебе подойдёт",
        subtitle = "12 вопросов · около 3 минут",
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 14.dp)
    ) {
        item(key = "back") {
            BackButtonItem(onBack = onBack)
        }
        // The result branch is reached only after the last question's click has set step to the
        // question count.
        if (isResultStep) {
            val first = ranked.first()
            // This is the second-highest mode. It needs at least two TherapistMode constants,
            // otherwise first() throws.
            val second = ranked.drop(1).first()
            val firstMeta = therapyResults.getValue(first)
            val secondMeta = therapyResults.getValue(second)
            item(key = "primary_result") {
                PrimaryResultItem(
                    primary = firstMeta,
                    primaryMode = first,
                    onSelectMode = onSelectMode
                )
            }
            item(key = "secondary_result") {
                TherapyMatchSecondaryItem(
                    secondary = secondMeta,
                    onSelectMode = onSelectMode,
                    secondaryMode = second
                )
            }
            item(key = "result_actions") {
                // Both state objects are passed so the restart item can reset the quiz in place.
                TherapyMatchRestartItem(selectedAnswers = selectedAnswers, stepState = stepState)
            }
        } else {
            // currentQuestionIndex is never null in this branch. The elvis only gives a non-null
            // Int for the indexing below.
            val questionIndex = currentQuestionIndex ?: return@AppScreenLazy
            val question = therapyQuestions[questionIndex]
            // Progress counts the current question as reached. For example, index 2 gives 3 / 12 =
            // 0.25, and the last question gives 1.0.
            val progress = (questionIndex + 1).toFloat() / therapyQuestions.size
            // Keys include the step, so each question gets fresh list items instead of reusing the
            // previous question's rows.
            item(key = "progress_$activeStep") {
                TherapyMatchProgressItem(
                    questionIndex = questionIndex,
                    progress = progress
                )
            }
            item(key = "question_$activeStep") {
                TherapyMatchQuestionTitleItem(question = question)
            }
            // The key combines step, position and label, so it stays unique within a question. A
            // tap stores the answer and moves to the next step. Going back and changing an answer
            // overwrites only that position: later answers stay stored, still count in the ranking
            // and still show as selected.
            itemsIndexed(
                question.answers,
                key = { index, answer -> "${activeStep}_${index}_${answer.label}" }
            ) { index, answer ->
                TherapyQuestionOption(
                    text = answer.label,
                    selected = selectedAnswers.getOrNull(questionIndex) == index,
                    onClick = {
                        // Grow the answer list so the current question has a slot
                        while (selectedAnswers.size <= questionIndex) selectedAnswers.add(0)
                        selectedAnswers[questionIndex] = index
                        step = questionIndex + 1
                    }
                )
            }
            // The previous-step control appears only from the second question onward, since there
            // is no earlier question at step 0.
            if (activeStep > 0) {
                item(key = "previous_$activeStep") {
                    with(PreviousStepButton(currentStep = activeStep, step = stepState)) { Content() }
                }
            }
        }
    }
}
