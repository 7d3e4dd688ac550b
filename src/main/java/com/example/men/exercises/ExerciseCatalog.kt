package com.example.men.exercises

object ExerciseCatalog {
    private fun repeatedCycleSession(
        totalSeconds: Int,
        setupTitle: String,
        setupInstruction: String,
        cycle: List<SessionBlock>,
        finishInstruction: String
    ): ExerciseSession {
        // Blocks with null seconds count as 0. The floor of 1 prevents division by zero for an
        // empty or untimed cycle.
        val cycleSeconds = cycle.sumOf { it.seconds ?: 0 }.coerceAtLeast(1)
        // Twenty seconds are set aside for the setup and finish blocks before counting cycles.
        // Floor division leaves any remainder to them, and at least one cycle is always kept, even
        // when totalSeconds is shorter than one cycle.
        val cycles = ((totalSeconds - 20) / cycleSeconds).coerceAtLeast(1)
        // Time left over after the full cycles is split between the setup and finish blocks.
        val reservedFinish = (totalSeconds - cycles * cycleSeconds).coerceAtLeast(2)
        // For box breathing at 120 s: one cycle is 16 s, (120 - 20) / 16 = 6 cycles (96 s),
        // leaving 24 s, so setup and finish get 12 s each. An odd remainder gives the extra second
        // to finish.
        val introSeconds = reservedFinish / 2
        val finishSeconds = reservedFinish - introSeconds
        val blocks = mutableListOf(SessionBlock(SessionBlockKind.ACTION, setupTitle, setupInstruction, introSeconds))
        repeat(cycles) {
            blocks += cycle
        }
        blocks += SessionBlock(SessionBlockKind.REST, "Финиш", finishInstruction, finishSeconds)
        return ExerciseSession(blocks, totalSeconds)
    }

    private fun boxBreathingSession(totalSeconds: Int): ExerciseSession {
        return repeatedCycleSession(
            totalSeconds = totalSeconds,
            setupTitle = "Подготовка",
            setupInstruction = "Сядь устойчиво, опусти плечи и расслабь челюсть. Если четыре секунды даются тяжело, считай до трёх.",
            cycle = listOf(
                SessionBlock(SessionBlockKind.INHALE, "Вдох", "Спокойно вдыхай через нос.", 4),
                SessionBlock(SessionBlockKind.HOLD, "Пауза", "Мягко задержи дыхание. Не терпи через силу.", 4),
                SessionBlock(SessionBlockKind.EXHALE, "Выдох", "Медленно выдыхай без усилия.", 4),
                SessionBlock(SessionBlockKind.HOLD, "Пауза", "Останься без вдоха, только пока комфортно.", 4)
            ),
            finishInstruction = "Вернись к обычному дыханию и заметь, стало ли в теле немного спокойнее."
        )
    }

    private fun breath478Session(totalSeconds: Int): ExerciseSession {
        return repeatedCycleSession(
            totalSeconds = totalSeconds,
            setupTitle = "Подготовка",
            setupInstruction = "Расслабь плечи. Если задержка неприятна, сократи её или пропусти: комфорт важнее счёта.",
            cycle = listOf(
                SessionBlock(SessionBlockKind.INHALE, "Вдох", "Вдыхай спокойно в течение 4 секунд.", 4),
                SessionBlock(SessionBlockKind.HOLD, "Пауза", "Задержи дыхание до 7 секунд. Можно закончить раньше.", 7),
                SessionBlock(SessionBlockKind.EXHALE, "Выдох", "Мягко и медленно выдыхай 8 секунд.", 8)
            ),
            finishInstruction = "Сделай несколько обычных вдохов и выдохов. Не оценивай результат, просто заметь состояние."
        )
    }

    private fun coherent55Session(totalSeconds: Int): ExerciseSession {
        return repeatedCycleSession(
            totalSeconds = totalSeconds,
            setupTitle = "Подготовка",
            setupInstruction = "Выбери тихий, удобный ритм. Здесь не нужно стараться вдохнуть как можно глубже.",
            cycle = listOf(
                SessionBlock(SessionBlockKind.INHALE, "Вдох", "Вдох 5 сек", 5),
                SessionBlock(SessionBlockKind.EXHALE, "Выдох", "Выдох 5 сек", 5)
            ),
            finishInstruction = "Вернись к обычному дыханию. Проверь плечи, пульс и общий уровень напряжения."
        )
    }

    private fun checklistSession(title: String, steps: List<String>): ExerciseSession {
        val blocks = mutableListOf(SessionBlock(SessionBlockKind.ACTION, "Старт", title, null))
        blocks += steps.mapIndexed { index, step ->
            SessionBlock(SessionBlockKind.ACTION, "Шаг ${index + 1}", step, null)
        }
        blocks += SessionBlock(SessionBlockKind.REST, "Финиш", "Сделай 2 спокойных вдоха. Отметь, что стало иначе.", null)
        // A total of 0 marks an untimed session. Every block has null seconds, so the user moves
        // through the steps at their own pace.
        return ExerciseSession(blocks, 0)
    }

    private fun timedBodySession(title: String, steps: List<Pair<String, Int>>): ExerciseSession {
        // Starts at 8 to cover the start block below.
        var elapsed = 8
        val blocks = mutableListOf(SessionBlock(SessionBlockKind.ACTION, "Старт", title, 8))
        blocks += steps.mapIndexed { index, (step, seconds) ->
            elapsed += seconds
            SessionBlock(SessionBlockKind.ACTION, "Шаг ${index + 1}", step, seconds)
        }
        blocks += SessionBlock(SessionBlockKind.REST, "Финиш", "Почувствуй тело. Дай себе 10 секунд тишины.", 10)
        // Adding the 10-second finish makes the total equal the sum of all block durations.
        return ExerciseSession(blocks, elapsed + 10)
    }

    private fun strengthChecklist(
        title: String,
        technique: List<String>,
        setsReps: String,
        restSeconds: Int
    ): ExerciseSession {
        return checklistSession(
            title,
            mutableListOf<String>().apply {
                add("Подходы/повторы: $setsReps.")
                add("Отдых между подходами: $restSeconds сек.")
                add("Техника:")
                technique.forEach { add("• $it") }
                add("Стоп-сигналы: резкая боль, прострел, потеря контроля — остановись.")
            }
        )
    }
}
