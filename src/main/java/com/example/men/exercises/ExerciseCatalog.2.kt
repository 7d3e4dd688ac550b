package com.example.men.exercises

// This file shows one part of the ExerciseCatalog class. It holds the builders for the
// meditation, body scan and breathing sessions, the helper that rescales a session to a
// total duration, and the lookup of an exercise by its id. The members below are declared
// in the other parts of the class and are used here:
//   private fun repeatedCycleSession(totalSeconds: Int, setupTitle: String, setupInstruction: String, cycle: List<SessionBlock>, finishInstruction: String): ExerciseSession
//   private fun boxBreathingSession(totalSeconds: Int): ExerciseSession
//   private fun timedBodySession(title: String, pairs: List<Pair<String, Int>>): ExerciseSession
object ExerciseCatalog {
    val all: List<Exercise>

    /**
     * totalSeconds sets only the length of the practice block; the session runs 70 seconds longer.
     */
    private fun beginnerMeditationSession(totalSeconds: Int): ExerciseSession {
        val blocks = mutableListOf(
            SessionBlock(
                SessionBlockKind.ACTION,
                "Подготовка",
                "Сядь удобно и устойчиво. Вся цель — тренировать возвращение внимания. Это уже работает.",
                10
            ),
            SessionBlock(
                SessionBlockKind.ACTION,
                "Якорь",
                "Выбери один якорь: ощущение дыхания в носу ИЛИ движение живота. Только один — так проще.",
                20
            ),
            SessionBlock(
                SessionBlockKind.ACTION,
                "Правило",
                "Отвлёкся — нормально. Заметил → коротко отметил «мысль/звук/ощущение» → мягко вернулся к якорю. Без оценки.",
                25
            ),
            SessionBlock(
                SessionBlockKind.ACTION,
                "Практика",
                "Держи внимание на якоре. Не борись с мыслями — просто возвращайся снова и снова. Это и есть тренировка.",
                totalSeconds
            ),
            SessionBlock(
                SessionBlockKind.REST,
                "Финиш",
                "Открой глаза. Назови про себя 1 ощущение в теле и 1 факт: «Я сделал практику».",
                15
            )
        )
        // The 70 is the sum of the four fixed blocks (10 + 20 + 25 + 15), so the reported total
        // matches the block durations.
        return ExerciseSession(blocks, totalSeconds + 70)
    }

    private fun bodyScanSession(): ExerciseSession =
        timedBodySession(
            "Скан тела: мягкое расслабление по зонам",
            listOf(
                "Лоб/глаза/челюсть: на выдохе отпусти микрозажимы. Не форсируй." to 45,
                "Шея/плечи: опусти плечи вниз, почувствуй вес рук." to 60,
                "Грудь/дыхание: замечай вдох-выдох, ничего не исправляй." to 60,
                "Живот: на выдохе мягко расслабь, как будто отпускаешь ремень." to 60,
                "Таз/бедра: почувствуй опору. Пусть тяжесть уйдёт вниз." to 60,
                "Голени/стопы: почувствуй контакт с поверхностью. Здесь ты «заземляешься»." to 50
            )
        )

    private fun boxBreathing2minSession(): ExerciseSession = boxBreathingSession(120)

    /**
     * One cycle lasts 4 + 6 = 10 seconds.
     */
    private fun exhaleLongerSession(totalSeconds: Int): ExerciseSession =
        repeatedCycleSession(
            totalSeconds,
            "Подготовка",
            "Устройся с опорой и расслабь горло. Выдох будет немного длиннее вдоха, без задержек.",
            listOf(
                SessionBlock(
                    SessionBlockKind.INHALE,
                    "Вдох",
                    "Сделай мягкий вдох на 4 секунды.",
                    4
                ),
                SessionBlock(
                    SessionBlockKind.EXHALE,
                    "Выдох",
                    "Спокойно выдыхай 6 секунд. Не выжимай воздух до конца.",
                    6
                )
            ),
            "Подыши в своём темпе и отметь, стало ли внутри немного тише."
        )

    /**
     * One cycle lasts 2 + 1 + 6 + 2 = 11 seconds.
     */
    private fun physiologicalSighSession(totalSeconds: Int): ExerciseSession =
        repeatedCycleSession(
            totalSeconds,
            "Подготовка",
            "Будет два вдоха подряд: обычный и короткий добор. Затем один длинный мягкий выдох.",
            listOf(
                SessionBlock(
                    SessionBlockKind.INHALE,
                    "Вдох",
                    "Сделай обычный спокойный вдох.",
                    2
                ),
                SessionBlock(
                    SessionBlockKind.INHALE,
                    "Добор",
                    "Коротко добери ещё немного воздуха.",
                    1
                ),
                SessionBlock(
                    SessionBlockKind.EXHALE,
                    "Выдох",
                    "Длинно и мягко выдыхай.",
                    6
                ),
                SessionBlock(
                    SessionBlockKind.REST,
                    "Пауза",
                    "Ничего не форсируй. Подожди следующего вдоха.",
                    2
                )
            ),
            "Вернись к обычному дыханию и проверь, стало ли свободнее в груди."
        )

    // Scales block durations proportionally so that they add up to totalSeconds.
    // Blocks without a positive duration weigh 10 s (rest) or 30 s (anything else).
    private fun fitSessionToTotal(session: ExerciseSession, totalSeconds: Int): ExerciseSession {
        // An empty session or a non-positive total is returned unchanged, with its original
        // durations.
        if (session.blocks.isEmpty() || totalSeconds <= 0) return session
        val weights = session.blocks.map { block ->
            block.seconds?.takeIf { it > 0 }
                ?: if (block.kind == SessionBlockKind.REST) 10 else 30
        }
        val weightSum = weights.sum().coerceAtLeast(1)
        val size = weights.size
        // Multiplying before dividing keeps precision; the division floors, and each block gets at
        // least 1 second. For weights 10, 30, 30 and 60 seconds: 8, 25, 25, leaving 2 seconds.
        val fitted = IntArray(size) { (weights[it] * totalSeconds / weightSum).coerceAtLeast(1) }
        // Spread the rounding remainder over the blocks one second at a time.
        var remainder = totalSeconds - fitted.sum()
        var step = 0
        while (remainder != 0) {
            // Blocks are visited from the first in turn, so earlier blocks take the extra seconds
            // first. In the example above the result is 9, 26, 25.
            val index = step % size
            if (remainder > 0) {
                fitted[index]++
                remainder--
            } else if (fitted[index] > 1) {
                fitted[index]--
                remainder++
            }
            step++
        }
        // Only the seconds change; kind, title and text are kept in the same order.
        val blocks = session.blocks.mapIndexed { index, block -> block.copy(seconds = fitted[index]) }
        return ExerciseSession(blocks, totalSeconds)
    }

    /**
     * With duplicate ids the first in the list wins; an unknown id gives null.
     */
    fun findById(id: String): Exercise? = all.firstOrNull { it.id == id }
}
