/*
 * Builds a fixed, in-memory catalog of exercises, each paired with an ExerciseSession made of
 * SessionBlocks. Breathing entries go through repeatedCycleSession, which repeats one breath cycle
 * to fill a target number of seconds between a setup block and a finish block. Meditation, body,
 * mobility and sleep routines go through timedBodySession, whose total is the sum of its step
 * durations. Grounding, panic and strength entries produce untimed blocks with a total of 0. Every
 * session is built once while `all` is initialized, and findById only searches that finished list.
 */
package com.example.men.exercises

/**
 * As a Kotlin object, its properties are initialized once, on first access. The whole `all` list,
 * with every session block inside it, is therefore built eagerly at that moment and is never
 * rebuilt on later lookups.
 */
object ExerciseCatalog {
    /**
     * Fills totalSeconds with whole repetitions of `cycle`, plus one setup block and one finish
     * block that share the leftover seconds. For the 240-second box breathing entry, the 16-second
     * cycle fits 13 times (208 s). The remaining 32 s become a 16 s setup and a 16 s finish,
     * giving 1 + 52 + 1 = 54 blocks whose durations add up to exactly 240.
     */
    private fun repeatedCycleSession(
        totalSeconds: Int,
        setupTitle: String,
        setupInstruction: String,
        cycle: List<SessionBlock>,
        finishInstruction: String
    ): ExerciseSession {
        // Blocks with null seconds count as 0 toward the cycle length. The floor of 1 keeps the
        // division below from dividing by zero when the cycle is empty or has no positive
        // durations.
        val cycleSeconds = cycle.sumOf { it.seconds ?: 0 }.coerceAtLeast(1)
        // Twenty seconds are held back for setup and finish before dividing, and the integer
        // division drops any partial cycle. If totalSeconds is below 20, the quotient is zero or
        // negative (Kotlin truncates toward zero). The floor of 1 still yields one cycle, e.g.
        // total 10 with a 16-second cycle gives (−10)/16 = 0, raised to 1.
        val cycles = ((totalSeconds - 20) / cycleSeconds).coerceAtLeast(1)
        // Time left over after the full cycles is split between the setup and finish blocks.
        val reservedFinish = (totalSeconds - cycles * cycleSeconds).coerceAtLeast(2)
        // The floor of 2 on the leftover guarantees each of the two edge blocks gets at least 1
        // second. An odd leftover gives the setup the smaller half: 21 s leftover yields a 10 s
        // setup and an 11 s finish. When one cycle alone exceeds totalSeconds (total 10, cycle
        // 16), the leftover −6 is raised to 2. The blocks then sum to 18, while totalSeconds still
        // reads 10.
        val introSeconds = reservedFinish / 2
        // Computed as a difference rather than a second division, so setup plus finish always
        // equals reservedFinish exactly, with no second lost to rounding.
        val finishSeconds = reservedFinish - introSeconds
        // The setup block is typed ACTION, so it is never mistaken for a breath phase, and it is
        // always the first element.
        val blocks = mutableListOf(SessionBlock(SessionBlockKind.ACTION, setupTitle, setupInstruction, introSeconds))
        // Appends the same block instances once per repetition rather than copying them. The list
        // therefore holds cycles × cycle.size cycle entries in phase order, e.g. 13 × 4 = 52 for
        // the 240-second box session.
        repeat(cycles) {
            blocks += cycle
        }
        // The closing block is typed REST and always comes last, after the final cycle.
        blocks += SessionBlock(SessionBlockKind.REST, "Финиш", finishInstruction, finishSeconds)
        // totalSeconds is passed through as given rather than recomputed from the blocks. In the
        // normal case they agree: 16 + 208 + 16 = 240 for box breathing.
        return ExerciseSession(blocks, totalSeconds)
    }

    /**
     * Uses a four-phase cycle of 4 s each (16 s), with both pauses typed HOLD. For 240 s this
     * gives 13 cycles and 16 s each for setup and finish; for 120 s, 6 cycles and 12 s each.
     */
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

    /**
     * Uses a 4 + 7 + 8 = 19 s cycle. For the 180 s entry, (180 − 20) / 19 = 8 cycles (152 s),
     * leaving 28 s that split into a 14 s setup and a 14 s finish.
     */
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

    /**
     * Uses a 5 + 5 = 10 s cycle with no HOLD phase. For 300 s, (300 − 20) / 10 = 28 cycles (280
     * s), leaving 20 s that split into 10 s setup and 10 s finish.
     */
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

    /**
     * Produces an untimed session in which every block has null seconds. The given title becomes
     * the first block's instruction text, and n steps yield n + 2 blocks: start, one block per
     * step, and finish.
     */
    private fun checklistSession(title: String, steps: List<String>): ExerciseSession {
        // The start block is labelled with a fixed title and carries the caller's title as its
        // instruction, with no duration.
        val blocks = mutableListOf(SessionBlock(SessionBlockKind.ACTION, "Старт", title, null))
        // Step labels are numbered from 1 via index + 1, so the first step reads as step 1. The
        // step text is used as the block instruction in its given order.
        blocks += steps.mapIndexed { index, step ->
            SessionBlock(SessionBlockKind.ACTION, "Шаг ${index + 1}", step, null)
        }
        // The closing block is always the same REST block, whatever the steps are; an empty step
        // list still yields start plus finish.
        blocks += SessionBlock(SessionBlockKind.REST, "Финиш", "Сделай 2 спокойных вдоха. Отметь, что стало иначе.", null)
        // Total is 0 because no block carries a duration.
        return ExerciseSession(blocks, 0)
    }

    /**
     * Builds a timed routine: a fixed 8 s start block, one ACTION block per (text, seconds) pair
     * in order, and a fixed 10 s REST finish. The reported total is the exact sum of all block
     * durations.
     */
    private fun timedBodySession(title: String, steps: List<Pair<String, Int>>): ExerciseSession {
        // Starts at 8 to count the start block created on the next line; the two values must stay
        // equal for the total to match the blocks.
        var elapsed = 8
        val blocks = mutableListOf(SessionBlock(SessionBlockKind.ACTION, "Старт", title, 8))
        blocks += steps.mapIndexed { index, (step, seconds) ->
            elapsed += seconds
            // Steps are labelled from 1 and keep the caller's seconds unchanged.
            SessionBlock(SessionBlockKind.ACTION, "Шаг ${index + 1}", step, seconds)
        }
        // The finish block's 10 s must match the 10 added on the next line.
        blocks += SessionBlock(SessionBlockKind.REST, "Финиш", "Почувствуй тело. Дай себе 10 секунд тишины.", 10)
        // Total is 8 + sum of steps + 10. For plank, the five 30 s steps give 8 + 150 + 10 = 168
        // s. For side plank, 4 × 25 + 3 × 20 = 160 gives 178 s. For hip mobility, 220 gives 238 s.
        return ExerciseSession(blocks, elapsed + 10)
    }

    /**
     * Turns strength parameters into checklist text and delegates to checklistSession, so the
     * result is untimed with total 0. restSeconds appears only inside an instruction string and
     * never becomes a block duration.
     */
    private fun strengthChecklist(
        title: String,
        technique: List<String>,
        setsReps: String,
        restSeconds: Int
    ): ExerciseSession {
        // The title is passed through as the start block's instruction; the assembled lines become
        // the numbered steps.
        return checklistSession(
            title,
            mutableListOf<String>().apply {
                // Sets and reps come first, as plain text, e.g. "3 × 6–12" is inserted verbatim
                // into the sentence.
                add("Подходы/повторы: $setsReps.")
                // The rest interval is second, so it becomes step 2 in the checklist.
                add("Отдых между подходами: $restSeconds сек.")
                // A header line that becomes its own numbered step, directly followed by the
                // technique bullets.
                add("Техника:")
                // Each technique line becomes a separate step prefixed with a bullet. With the two
                // technique lines most entries pass, there are 6 steps in total and so 8 blocks;
                // an empty list leaves the header with no bullets after it.
                technique.forEach { add("• $it") }
                // The stop-signal line is always the final step, just before the checklist's fixed
                // finish block.
                add("Стоп-сигналы: резкая боль, прострел, потеря контроля — остановись.")
            }
        )
    }

    /**
     * List order is the catalog order, and it decides which entry findById returns first. Each
     * `minutes` value is stored independently of its session's totalSeconds: box_breathing has 4
     * minutes and 240 s, but meditation_breath_counting has 5 minutes and 8 + 270 + 10 = 288 s.
     * Checklist and strength entries have a total of 0. Entries that omit media, difficulty or
     * dayType take the defaults of Exercise's constructor.
     */
    val all: List<Exercise> = listOf(
        Exercise(
            id = "box_breathing",
            title = "Квадратное дыхание",
            category = ExerciseCategory.BREATHING,
            minutes = 4,
            summary = "Вдох, пауза, выдох и пауза по 4 секунды. Выравнивает дыхание и снижает напряжение.",
            steps = listOf(
                "Сядь устойчиво, опусти плечи и расслабь челюсть.",
                "Вдохни через нос на 4 счёта.",
                "Мягко задержи дыхание на 4 счёта.",
                "Выдохни на 4 счёта.",
                "Побудь без вдоха 4 счёта и начни новый круг."
            ),
            session = boxBreathingSession(240)
        ),
        Exercise(
            id = "box_breathing_2min",
            title = "Квадратное дыхание: 2 минуты",
            category = ExerciseCategory.BREATHING,
            minutes = 2,
            summary = "Короткая версия квадратного дыхания, когда есть всего пара минут.",
            steps = listOf(
                "Сядь или встань с опорой.",
                "Дыши по схеме 4-4-4-4: вдох, пауза, выдох, пауза.",
                "Если ритм не держится, сократи счёт до трёх."
            ),
            session = boxBreathing2minSession()
        ),
        Exercise(
            id = "breath_4_7_8",
            title = "Дыхание 4-7-8",
            category = ExerciseCategory.BREATHING,
            minutes = 3,
            summary = "Вдох на 4, пауза на 7, длинный выдох на 8. Помогает замедлиться, в том числе перед сном.",
            steps = listOf(
                "Расслабь плечи и язык.",
                "Вдохни через нос на 4 счёта.",
                "Задержи дыхание до 7 счётов, если это комфортно.",
                "Медленно выдохни на 8 счётов."
            ),
            session = breath478Session(180)
        ),
        Exercise(
            id = "coherent_breathing",
            title = "Когерентное дыхание 5-5",
            category = ExerciseCategory.BREATHING,
            minutes = 5,
            summary = "Спокойный ритм: вдох 5 секунд, выдох 5 секунд, без задержек.",
            steps = listOf(
                "Устройся удобно и дыши через нос.",
                "Вдыхай 5 секунд.",
                "Выдыхай 5 секунд.",
                "Держи ритм тихим, без усилия."
            ),
            session = coherent55Session(300)
        ),
        Exercise(
            id = "exhale_longer_4_6",
            title = "Длинный выдох 4-6",
            category = ExerciseCategory.BREATHING,
            minutes = 3,
            summary = "Выдох чуть длиннее вдоха: простой способ снизить возбуждение.",
            steps = listOf(
                "Расслабь горло и плечи.",
                "Вдохни на 4 счёта.",
                "Спокойно выдыхай на 6 счётов.",
                "Не выжимай воздух до конца."
            ),
            session = exhaleLongerSession(180)
        ),
        Exercise(
            id = "physiological_sigh",
            title = "Физиологический вздох",
            category = ExerciseCategory.BREATHING,
            minutes = 2,
            summary = "Два вдоха подряд и один длинный выдох. Быстро снимает острое напряжение.",
            steps = listOf(
                "Сделай обычный вдох носом.",
                "Коротко добери ещё немного воздуха.",
                "Длинно и мягко выдохни ртом.",
                "Подожди следующего вдоха без спешки."
            ),
            session = physiologicalSighSession(120)
        ),
        Exercise(
            id = "grounding_5_4_3_2_1",
            title = "Заземление 5-4-3-2-1",
            category = ExerciseCategory.FOCUS,
            minutes = 3,
            summary = "Возвращает внимание в настоящий момент через пять чувств.",
            steps = listOf(
                "Назови 5 вещей, которые видишь.",
                "Назови 4 вещи, которые можешь потрогать.",
                "Назови 3 звука, которые слышишь.",
                "Назови 2 запаха.",
                "Назови 1 вкус или скажи себе одно доброе слово."
            ),
            session = checklistSession(
                "Заземление через пять чувств",
                listOf(
                    "Назови 5 вещей, которые видишь.",
                    "Назови 4 вещи, которые можешь потрогать.",
                    "Назови 3 звука, которые слышишь.",
                    "Назови 2 запаха.",
                    "Назови 1 вкус или скажи себе одно доброе слово."
                )
            )
        ),
        Exercise(
            id = "meditation_beginner_5min",
            title = "Медитация для начинающих: 5 минут",
            category = ExerciseCategory.FOCUS,
            minutes = 5,
            summary = "Внимание на одном якоре и мягкое возвращение к нему. Основа любой медитации.",
            steps = listOf(
                "Сядь удобно и устойчиво.",
                "Выбери якорь: дыхание в носу или движение живота.",
                "Отвлёкся — отметь это и вернись к якорю.",
                "В конце назови одно ощущение в теле."
            ),
            session = beginnerMeditationSession(230)
        ),
        Exercise(
            id = "meditation_body_scan",
            title = "Скан тела",
            category = ExerciseCategory.FOCUS,
            minutes = 6,
            summary = "Внимание проходит по телу сверху вниз и отпускает лишние зажимы.",
            steps = listOf(
                "Ляг или сядь удобно.",
                "Начни с лица и челюсти, затем шея и плечи.",
                "Дальше грудь, живот, таз и ноги.",
                "Замечай ощущения, ничего не исправляя."
            ),
            session = bodyScanSession()
        ),
        Exercise(
            id = "meditation_breath_counting",
            title = "Медитация: счёт дыханий",
            category = ExerciseCategory.FOCUS,
            minutes = 5,
            summary = "Считай выдохи от одного до десяти. Простой способ собрать внимание.",
            steps = listOf(
                "Закрой глаза или опусти взгляд.",
                "На каждом выдохе называй про себя следующее число.",
                "Дойдя до десяти, начни с единицы.",
                "Сбился — просто начни снова."
            ),
            session = timedBodySession(
                "Счёт дыханий",
                listOf(
                    "Закрой глаза или опусти взгляд. Сделай пару обычных вдохов." to 20,
                    "Считай выдохи от 1 до 10: на каждом выдохе следующее число." to 120,
                    "Сбился или ушёл за 10 — спокойно начни снова с единицы." to 90,
                    "Отпусти счёт и просто понаблюдай за дыханием." to 40
                )
            )
        ),
        Exercise(
            id = "meditation_loving_kindness",
            title = "Медитация доброты",
            category = ExerciseCategory.FOCUS,
            minutes = 5,
            summary = "Тёплые пожелания себе и другим. Смягчает самокритику и раздражение.",
            steps = listOf(
                "Вспомни момент, когда к тебе отнеслись по-доброму.",
                "Пожелай себе спокойствия и безопасности.",
                "Пожелай того же близкому, затем нейтральному человеку.",
                "Расширь пожелание на всех вокруг."
            ),
            session = timedBodySession(
                "Медитация доброты",
                listOf(
                    "Вспомни момент, когда к тебе отнеслись по-доброму. Побудь в нём." to 40,
                    "Пожелай себе: «Пусть мне будет спокойно. Пусть я буду в безопасности»." to 60,
                    "Пожелай того же близкому человеку." to 60,
                    "Пожелай того же нейтральному человеку: соседу, прохожему." to 60,
                    "Расширь пожелание на всех людей вокруг." to 50
                )
            )
        ),
        Exercise(
            id = "plank",
            title = "Планка",
            category = ExerciseCategory.BODY,
            minutes = 3,
            summary = "Удержание корпуса на предплечьях. Укрепляет мышцы кора.",
            steps = listOf(
                "Встань на предплечья и носки, локти под плечами.",
                "Корпус от головы до пяток — одна линия.",
                "Слегка подтяни живот и дыши ровно.",
                "Держи, пока форма не начинает распадаться."
            ),
            session = timedBodySession(
                "Планка: 3 подхода по 30 секунд",
                listOf(
                    "Подход 1: держи планку, корпус прямой." to 30,
                    "Отдых: опустись на колени и подыши." to 30,
                    "Подход 2: держи планку." to 30,
                    "Отдых." to 30,
                    "Подход 3: держи планку." to 30
                )
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.CORE, MuscleGroup.SHOULDERS)),
            difficulty = Difficulty.MEDIUM
        ),
        Exercise(
            id = "side_plank",
            title = "Боковая планка",
            category = ExerciseCategory.BODY,
            minutes = 3,
            summary = "Удержание на боку. Укрепляет косые мышцы живота и плечо.",
            steps = listOf(
                "Ляг на бок, локоть под плечом.",
                "Подними таз, чтобы тело стало прямой линией.",
                "Держи и дыши, затем смени сторону."
            ),
            session = timedBodySession(
                "Боковая планка: по 2 подхода на сторону",
                listOf(
                    "Правый бок: держи таз поднятым." to 25,
                    "Отдых." to 20,
                    "Левый бок: держи таз поднятым." to 25,
                    "Отдых." to 20,
                    "Правый бок." to 25,
                    "Отдых." to 20,
                    "Левый бок." to 25
                )
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.CORE, MuscleGroup.SHOULDERS)),
            difficulty = Difficulty.MEDIUM
        ),
        Exercise(
            id = "dead_bug",
            title = "Мёртвый жук",
            category = ExerciseCategory.BODY,
            minutes = 5,
            summary = "Поочерёдное выпрямление рук и ног лёжа на спине. Учит держать корпус стабильным.",
            steps = listOf(
                "Ляг на спину, руки вверх, колени над тазом.",
                "Прижми поясницу к полу.",
                "Медленно выпрями противоположные руку и ногу.",
                "Вернись и смени сторону."
            ),
            session = strengthChecklist(
                "Мёртвый жук",
                listOf("Поясница прижата к полу.", "Движение медленное, без рывков."),
                "3 × 8 на каждую сторону",
                45
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.CORE))
        ),
        Exercise(
            id = "push_up",
            title = "Отжимания",
            category = ExerciseCategory.STRENGTH,
            minutes = 6,
            summary = "Базовое упражнение для груди, плеч и трицепса. Можно от стены, опоры или пола.",
            steps = listOf(
                "Поставь ладони чуть шире плеч.",
                "Держи корпус прямым, живот подтянут.",
                "Опусти грудь к опоре, локти чуть назад.",
                "Выжми себя вверх."
            ),
            session = strengthChecklist(
                "Отжимания",
                listOf("Корпус прямой от головы до пяток.", "Локти под углом около 45° к корпусу."),
                "3 × 6–12",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.CHEST, MuscleGroup.TRICEPS, MuscleGroup.SHOULDERS)),
            difficulty = Difficulty.MEDIUM,
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "chair_dips",
            title = "Отжимания от стула",
            category = ExerciseCategory.STRENGTH,
            minutes = 5,
            summary = "Обратные отжимания от устойчивого стула. Нагружают трицепс.",
            steps = listOf(
                "Сядь на край стула, ладони рядом с бёдрами.",
                "Сдвинь таз вперёд с сиденья.",
                "Согни локти и опустись вниз.",
                "Выпрями руки и поднимись."
            ),
            session = strengthChecklist(
                "Отжимания от стула",
                listOf("Локти смотрят назад.", "Плечи не поднимаются к ушам."),
                "3 × 8–12",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.TRICEPS, MuscleGroup.CHEST, MuscleGroup.SHOULDERS)),
            difficulty = Difficulty.MEDIUM,
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "bodyweight_squat",
            title = "Приседания",
            category = ExerciseCategory.STRENGTH,
            minutes = 5,
            summary = "Приседания с весом тела для ног и ягодиц.",
            steps = listOf(
                "Поставь стопы чуть шире таза.",
                "Отведи таз назад и опустись вниз.",
                "Колени идут по линии носков.",
                "Встань, толкаясь серединой стопы."
            ),
            session = strengthChecklist(
                "Приседания",
                listOf("Спина ровная.", "Пятки не отрываются от пола."),
                "3 × 10–15",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.QUADS, MuscleGroup.GLUTES)),
            dayType = DayType.LOWER
        ),
        Exercise(
            id = "split_squat",
            title = "Сплит-присед",
            category = ExerciseCategory.STRENGTH,
            minutes = 6,
            summary = "Присед в разножке: нагружает ноги по очереди и тренирует баланс.",
            steps = listOf(
                "Сделай широкий шаг вперёд.",
                "Опустись вертикально вниз.",
                "Толкнись передней ногой вверх.",
                "Сделай все повторы и смени ногу."
            ),
            session = strengthChecklist(
                "Сплит-присед",
                listOf("Корпус вертикальный.", "Переднее колено над стопой."),
                "3 × 8 на каждую ногу",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.QUADS, MuscleGroup.GLUTES)),
            difficulty = Difficulty.MEDIUM,
            dayType = DayType.LOWER
        ),
        Exercise(
            id = "glute_bridge",
            title = "Ягодичный мост",
            category = ExerciseCategory.STRENGTH,
            minutes = 4,
            summary = "Подъём таза лёжа на спине. Укрепляет ягодицы и заднюю поверхность бедра.",
            steps = listOf(
                "Ляг на спину, стопы на полу.",
                "Подними таз, толкаясь стопами.",
                "Вверху сожми ягодицы.",
                "Медленно опусти таз."
            ),
            session = strengthChecklist(
                "Ягодичный мост",
                listOf("Поясница не прогибается.", "Колени над пятками."),
                "3 × 12–15",
                45
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.GLUTES, MuscleGroup.HAMSTRINGS)),
            dayType = DayType.LOWER
        ),
        Exercise(
            id = "calf_raises",
            title = "Подъёмы на носки",
            category = ExerciseCategory.STRENGTH,
            minutes = 3,
            summary = "Подъёмы на носки стоя для икроножных мышц.",
            steps = listOf(
                "Встань прямо, придерживаясь за опору.",
                "Поднимись на носки.",
                "Задержись на секунду.",
                "Медленно опустись."
            ),
            session = strengthChecklist(
                "Подъёмы на носки",
                listOf("Вверху пауза.", "Вниз медленно."),
                "3 × 15–20",
                45
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.CALVES)),
            dayType = DayType.LOWER
        ),
        Exercise(
            id = "lunge",
            title = "Выпады",
            category = ExerciseCategory.STRENGTH,
            minutes = 6,
            summary = "Шаг вперёд с опусканием вниз. Нагружает ноги и ягодицы.",
            steps = listOf(
                "Встань прямо.",
                "Сделай шаг вперёд и опусти заднее колено вниз.",
                "Оттолкнись передней ногой и вернись.",
                "Чередуй ноги."
            ),
            session = strengthChecklist(
                "Выпады",
                listOf("Переднее колено по линии стопы.", "Корпус ровный."),
                "3 × 8 на каждую ногу",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.QUADS, MuscleGroup.GLUTES, MuscleGroup.HAMSTRINGS)),
            difficulty = Difficulty.MEDIUM,
            dayType = DayType.LOWER
        ),
        Exercise(
            id = "dumbbell_curl",
            title = "Сгибание рук с гантелями",
            category = ExerciseCategory.STRENGTH,
            minutes = 5,
            summary = "Сгибание рук в локтях с гантелями для бицепса.",
            steps = listOf(
                "Встань прямо, гантели в опущенных руках.",
                "Согни руки в локтях.",
                "Медленно опусти гантели."
            ),
            session = strengthChecklist(
                "Сгибание рук с гантелями",
                listOf("Локти прижаты к корпусу.", "Без раскачки корпусом."),
                "3 × 10–12",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.BOTH, muscles = listOf(MuscleGroup.BICEPS)),
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "triceps_pushdown",
            title = "Разгибание рук на блоке",
            category = ExerciseCategory.STRENGTH,
            minutes = 5,
            summary = "Разгибание рук вниз на верхнем блоке для трицепса.",
            steps = listOf(
                "Возьмись за рукоять верхнего блока.",
                "Прижми локти к корпусу.",
                "Разогни руки вниз.",
                "Медленно верни рукоять."
            ),
            session = strengthChecklist(
                "Разгибание рук на блоке",
                listOf("Локти неподвижны.", "Кисти ровные."),
                "3 × 10–12",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.GYM, muscles = listOf(MuscleGroup.TRICEPS)),
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "lat_pulldown",
            title = "Тяга верхнего блока",
            category = ExerciseCategory.STRENGTH,
            minutes = 6,
            summary = "Тяга рукояти к груди сидя. Развивает широчайшие мышцы спины.",
            steps = listOf(
                "Сядь и закрепи бёдра под валиком.",
                "Возьмись за рукоять чуть шире плеч.",
                "Опусти плечи и потяни рукоять к груди.",
                "Плавно верни рукоять вверх."
            ),
            session = strengthChecklist(
                "Тяга верхнего блока",
                listOf("Без запрокидывания корпуса.", "Сначала плечи вниз, потом локти."),
                "3 × 10–12",
                75
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.GYM, muscles = listOf(MuscleGroup.BACK, MuscleGroup.BICEPS)),
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "seated_row",
            title = "Тяга блока сидя",
            category = ExerciseCategory.STRENGTH,
            minutes = 6,
            summary = "Горизонтальная тяга к поясу для средней части спины.",
            steps = listOf(
                "Сядь, стопы на упорах.",
                "Спина ровная, грудь вперёд.",
                "Сведи лопатки и потяни рукоять к поясу.",
                "Плавно выпрями руки."
            ),
            session = strengthChecklist(
                "Тяга блока сидя",
                listOf("Поясница не округляется.", "Движение начинается с лопаток."),
                "3 × 10–12",
                75
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.GYM, muscles = listOf(MuscleGroup.BACK, MuscleGroup.BICEPS)),
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "bench_press",
            title = "Жим лёжа",
            category = ExerciseCategory.STRENGTH,
            minutes = 8,
            summary = "Жим штанги лёжа на скамье для груди, плеч и трицепса.",
            steps = listOf(
                "Ляг на скамью, глаза под грифом.",
                "Сведи лопатки, стопы упираются в пол.",
                "Опусти гриф к груди под контролем.",
                "Выжми вверх."
            ),
            session = strengthChecklist(
                "Жим лёжа",
                listOf("Лопатки сведены.", "Гриф не отбивается от груди.", "Работай со страхующим."),
                "4 × 6–10",
                120
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.GYM, muscles = listOf(MuscleGroup.CHEST, MuscleGroup.TRICEPS, MuscleGroup.SHOULDERS)),
            difficulty = Difficulty.HARD,
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "shoulder_press",
            title = "Жим над головой",
            category = ExerciseCategory.STRENGTH,
            minutes = 6,
            summary = "Жим гантелей или штанги над головой для плеч.",
            steps = listOf(
                "Возьми вес на уровне плеч.",
                "Напряги живот и ягодицы.",
                "Выжми вес вверх над плечами.",
                "Медленно опусти."
            ),
            session = strengthChecklist(
                "Жим над головой",
                listOf("Рёбра не выпячиваются.", "Вес идёт над плечами."),
                "3 × 8–10",
                90
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.BOTH, muscles = listOf(MuscleGroup.SHOULDERS, MuscleGroup.TRICEPS)),
            difficulty = Difficulty.MEDIUM,
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "leg_press",
            title = "Жим ногами",
            category = ExerciseCategory.STRENGTH,
            minutes = 7,
            summary = "Жим платформы ногами в тренажёре для бёдер и ягодиц.",
            steps = listOf(
                "Сядь в тренажёр, спина прижата.",
                "Поставь стопы на платформу на ширине плеч.",
                "Опусти платформу, сгибая колени.",
                "Выжми платформу, не выпрямляя колени до щелчка."
            ),
            session = strengthChecklist(
                "Жим ногами",
                listOf("Таз не отрывается от сиденья.", "Колени не замыкаются вверху."),
                "3 × 10–12",
                90
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.GYM, muscles = listOf(MuscleGroup.QUADS, MuscleGroup.GLUTES)),
            difficulty = Difficulty.MEDIUM,
            dayType = DayType.LOWER
        ),
        Exercise(
            id = "romanian_deadlift",
            title = "Румынская тяга",
            category = ExerciseCategory.STRENGTH,
            minutes = 7,
            summary = "Наклон с весом за счёт отведения таза. Для задней поверхности бедра и ягодиц.",
            steps = listOf(
                "Встань прямо, вес в руках.",
                "Отведи таз назад, колени чуть согнуты.",
                "Опусти вес вдоль ног до середины голени.",
                "Вернись, выводя таз вперёд."
            ),
            session = strengthChecklist(
                "Румынская тяга",
                listOf("Спина длинная и ровная.", "Вес скользит близко к ногам."),
                "3 × 8–10",
                90
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.BOTH, muscles = listOf(MuscleGroup.HAMSTRINGS, MuscleGroup.GLUTES, MuscleGroup.BACK)),
            difficulty = Difficulty.HARD,
            dayType = DayType.LOWER
        ),
        Exercise(
            id = "machine_chest_fly",
            title = "Сведение рук в тренажёре",
            category = ExerciseCategory.STRENGTH,
            minutes = 5,
            summary = "Сведение рук перед грудью в тренажёре для грудных мышц.",
            steps = listOf(
                "Настрой сиденье: ручки на уровне середины груди.",
                "Сведи руки перед собой.",
                "Плавно разведи, не уводя локти далеко назад."
            ),
            session = strengthChecklist(
                "Сведение рук в тренажёре",
                listOf("Локти чуть согнуты.", "Плечи опущены."),
                "3 × 12",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.GYM, muscles = listOf(MuscleGroup.CHEST, MuscleGroup.SHOULDERS)),
            dayType = DayType.UPPER
        ),
        Exercise(
            id = "leg_curl_machine",
            title = "Сгибание ног в тренажёре",
            category = ExerciseCategory.STRENGTH,
            minutes = 5,
            summary = "Сгибание ног в тренажёре для задней поверхности бедра.",
            steps = listOf(
                "Настрой валик над пятками.",
                "Согни ноги, подтягивая валик.",
                "Медленно разогни ноги."
            ),
            session = strengthChecklist(
                "Сгибание ног в тренажёре",
                listOf("Таз прижат.", "Без броска в обратной фазе."),
                "3 × 10–12",
                60
            ),
            media = ExerciseMedia(gifAssetPath = null, equipment = Equipment.GYM, muscles = listOf(MuscleGroup.HAMSTRINGS)),
            dayType = DayType.LOWER
        ),
        Exercise(
            id = "hip_mobility",
            title = "Мобилити тазобедренных суставов",
            category = ExerciseCategory.MOBILITY,
            minutes = 4,
            summary = "Мягкие движения для тазобедренных суставов после долгого сидения.",
            steps = listOf(
                "Круги тазом стоя.",
                "Выпад с опорой и мягкое покачивание.",
                "Поза «90/90» сидя на полу.",
                "Наклоны к ногам без рывков."
            ),
            session = timedBodySession(
                "Мобилити тазобедренных суставов",
                listOf(
                    "Круги тазом стоя, медленно в обе стороны." to 40,
                    "Выпад с опорой на правую ногу: мягко покачивайся." to 40,
                    "Выпад с опорой на левую ногу: мягко покачивайся." to 40,
                    "Поза «90/90» сидя на полу, смена сторон." to 60,
                    "Наклон к ногам сидя, спина длинная." to 40
                )
            ),
            media = ExerciseMedia(gifAssetPath = null, muscles = listOf(MuscleGroup.GLUTES, MuscleGroup.HAMSTRINGS))
        ),
        Exercise(
            id = "sleep_wind_down",
            title = "Замедление перед сном",
            category = ExerciseCategory.SLEEP,
            minutes = 4,
            summary = "Короткая практика, чтобы отпустить день и подготовить тело ко сну.",
            steps = listOf(
                "Убавь свет и отложи телефон.",
                "Ляг удобно и сделай несколько длинных выдохов.",
                "Расслабь лицо, плечи и живот.",
                "Позволь мыслям проходить мимо."
            ),
            session = timedBodySession(
                "Замедление перед сном",
                listOf(
                    "Ляг удобно, убавь свет." to 20,
                    "Дыши медленно, выдох длиннее вдоха." to 60,
                    "Расслабь лицо, челюсть и плечи." to 45,
                    "Расслабь живот и ноги, почувствуй тяжесть тела." to 45,
                    "Отпусти мысли: замечай их и возвращайся к дыханию." to 60
                )
            )
        ),
        Exercise(
            id = "panic_orientation",
            title = "Ориентация при панике",
            category = ExerciseCategory.PANIC,
            minutes = 2,
            summary = "Короткие шаги, чтобы снизить пик паники и вернуть ощущение реальности.",
            steps = listOf(
                "Остановись и почувствуй опору под ногами.",
                "Назови вслух, где ты и какое сейчас время.",
                "Посмотри вокруг и назови три предмета.",
                "Сделай длинный спокойный выдох."
            ),
            session = checklistSession(
                "Ориентация при панике",
                listOf(
                    "Остановись и почувствуй опору под ногами.",
                    "Скажи себе: «Это паника. Она неприятна, но пройдёт».",
                    "Назови вслух, где ты и какое сейчас время.",
                    "Посмотри вокруг и назови три предмета.",
                    "Сделай длинный спокойный выдох."
                )
            )
        )
    )

    /**
     * Wraps a practice block of totalSeconds in fixed guidance blocks of 10, 20 and 25 s before it
     * and a 15 s REST finish after it. These blocks are in fixed order and are not repeated.
     */
    private fun beginnerMeditationSession(totalSeconds: Int): ExerciseSession {
        // The practice block is the only duration that depends on the argument; the other four are
        // constants that together make 70 s.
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
        // Adds the fixed 10 + 20 + 25 + 15 = 70 s to the practice time. For the catalog's 230 s
        // this gives 300 s, matching the entry's 5 minutes. Changing any fixed block duration
        // above requires changing this 70 as well.
        return ExerciseSession(blocks, totalSeconds + 70)
    }

    /**
     * Six zone steps totalling 45 + 60 × 4 + 50 = 335 s. With timedBodySession's 8 s start and 10
     * s finish, the session lasts 353 s.
     */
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

    /**
     * Fixed 120 s variant: (120 − 20) / 16 = 6 cycles (96 s), with the leftover 24 s split into 12
     * s setup and 12 s finish.
     */
    private fun boxBreathing2minSession(): ExerciseSession = boxBreathingSession(120)

    /**
     * Uses a 4 + 6 = 10 s cycle with no hold. For the catalog's 180 s, (180 − 20) / 10 = 16 cycles
     * (160 s), leaving 20 s for a 10 s setup and a 10 s finish.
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
     * The cycle has two consecutive INHALE blocks (2 s and 1 s), a 6 s EXHALE and a 2 s REST, 11 s
     * in all. For 120 s, (120 − 20) / 11 = 9 cycles (99 s), leaving 21 s, which splits into a 10 s
     * setup and an 11 s finish.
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
        // An empty block list or a non-positive target is returned untouched, which also keeps the
        // later modulo by size and division by the weight sum away from zero-sized inputs.
        if (session.blocks.isEmpty() || totalSeconds <= 0) return session
        // Durations of zero or below are treated like null, so a block's weight is always a
        // positive number.
        val weights = session.blocks.map { block ->
            block.seconds?.takeIf { it > 0 }
                ?: if (block.kind == SessionBlockKind.REST) 10 else 30
        }
        // Each weight is at least 1, so for a non-empty list the sum is already at least 1 before
        // the floor applies.
        val weightSum = weights.sum().coerceAtLeast(1)
        // Used as the modulus that cycles the correction pass over the blocks from first to last.
        val size = weights.size
        // Each share is floored by integer division and then raised to at least 1 s. With weights
        // [30, 4, 4, 10] (sum 48) and a target of 100, the shares are 62, 8, 8 and 20, which sum
        // to 98.
        val fitted = IntArray(size) { (weights[it] * totalSeconds / weightSum).coerceAtLeast(1) }
        // Spread the rounding remainder over the blocks one second at a time.
        var remainder = totalSeconds - fitted.sum()
        // Step counts the visits; step % size walks the blocks in order and wraps around, so
        // corrections are spread evenly starting from the first block.
        var step = 0
        // For the example above, the remainder is 2, so blocks 0 and 1 each gain a second, giving
        // [63, 9, 8, 20] = 100.
        while (remainder != 0) {
            val index = step % size
            // A positive remainder adds one second to the current block, whatever its size.
            if (remainder > 0) {
                fitted[index]++
                remainder--
            } else if (fitted[index] > 1) {
                fitted[index]--
                remainder++
            }
            // Advances on every visit, including skipped ones, so the next iteration looks at the
            // next block.
            step++
        }
        // copy keeps each block's kind, title and instruction and replaces only seconds, with the
        // durations paired to blocks by position.
        val blocks = session.blocks.mapIndexed { index, block -> block.copy(seconds = fitted[index]) }
        // After the loop the fitted durations sum exactly to totalSeconds, so the reported total
        // matches the blocks.
        return ExerciseSession(blocks, totalSeconds)
    }

    /**
     * A linear scan over `all` that returns the first entry with an equal id, or null when none
     * matches. Each id in the list is distinct, so at most one entry can match.
     */
    fun findById(id: String): Exercise? = all.firstOrNull { it.id == id }
}
