/*
 * Builds the before-start and during-practice advice for one exercise by merging a per-exercise
 * table of extra lines with a default set chosen by the exercise's category. exerciseAdviceFor is
 * the public entry point. It asks defaultAdviceFor for the category defaults, looks up the
 * exercise id in the private override map, and places any override lines ahead of the defaults. It
 * then cuts each list to three entries. The map is a top-level val created once when the file is
 * initialised, while the default lists are built fresh on each call; nothing here is mutated, so
 * calls can happen in any order and from any thread.
 */
package com.example.men.exercises

/**
 * Keyed by the exact Exercise.id string, so a key that differs in spelling, case or underscores
 * never matches and that exercise quietly gets only its category defaults. With mapOf, a repeated
 * key keeps its last entry. Every entry here carries exactly one line in beforeStart and one in
 * duringPractice. After the merge, each overridden exercise therefore shows its own line followed
 * by the first two category defaults.
 */
private val exerciseAdviceOverrides = mapOf(
    "box_breathing" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Сядь так, чтобы живот и рёбра могли двигаться свободно, а плечи не поднимались вверх.",
        ),
        duringPractice = listOf(
            "Если хочется вдохнуть раньше времени, просто сократи счёт, а не терпи через силу.",
        ),
    ),
    "box_breathing_2min" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Лучше делать сидя или стоя с опорой, чтобы не ловить лишнее напряжение в теле.",
        ),
        duringPractice = listOf(
            "Если ритм не держится, спокойно перейди на более короткий счёт и закончи практику мягко.",
        ),
    ),
    "breath_4_7_8" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Лучше делать сидя или полулёжа, особенно если ты устал или уже клонишься ко сну.",
        ),
        duringPractice = listOf(
            "Если задержка напрягает, сократи её до переносимого уровня и оставь длинный выдох.",
        ),
    ),
    "coherent_breathing" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Сразу выбери темп, в котором можешь дышать тихо и без усилия.",
        ),
        duringPractice = listOf(
            "Ритм важнее глубины: не пытайся вдохнуть побольше.",
        ),
    ),
    "exhale_longer_4_6" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Проверь, что выдох можно делать через нос или мягко через рот без напряжения в горле.",
        ),
        duringPractice = listOf(
            "Не выжимай воздух до пустоты, оставь выдох спокойным и живым.",
        ),
    ),
    "physiological_sigh" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Лучше делать сидя, чтобы не ловить головокружение на ходу.",
        ),
        duringPractice = listOf(
            "Второй короткий вдох должен быть добором, а не большим глотком воздуха.",
        ),
    ),
    "grounding_5_4_3_2_1" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Если трудно собраться, возьми в руку любой безопасный предмет с фактурой.",
        ),
        duringPractice = listOf(
            "Не ищи сложные слова: называй только самое очевидное и реальное.",
        ),
    ),
    "meditation_beginner_5min" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Выбери один якорь заранее: дыхание в носу, движение груди или живота.",
        ),
        duringPractice = listOf(
            "Отвлечение не ломает практику, оно и есть момент возвращения.",
        ),
    ),
    "meditation_body_scan" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Ляг или сядь так, чтобы можно было спокойно не шевелиться хотя бы пару минут.",
        ),
        duringPractice = listOf(
            "Если где-то неприятно, просто отметь это место и иди дальше, не застревая.",
        ),
    ),
    "meditation_breath_counting" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Сразу реши, считаешь до пяти или до десяти, чтобы не путаться по ходу.",
        ),
        duringPractice = listOf(
            "Если замечаешь раздражение на себя, просто мягко вернись к единице.",
        ),
    ),
    "meditation_loving_kindness" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Выбери короткие фразы, которые реально звучат для тебя живо, а не искусственно.",
        ),
        duringPractice = listOf(
            "Если сложно желать добро трудному человеку, не насилуй себя и вернись к нейтральному.",
        ),
    ),
    "push_up" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Выбери вариант, где можешь держать корпус прямым: от стены, от опоры или от пола.",
        ),
        duringPractice = listOf(
            "Локти веди чуть назад, а грудь и таз опускай вместе.",
        ),
    ),
    "chair_dips" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Проверь, что стул устойчив и не уезжает назад.",
        ),
        duringPractice = listOf(
            "Не уходи слишком низко, если начинает тянуть переднюю часть плеча.",
        ),
    ),
    "bodyweight_squat" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Поставь стопы чуть шире таза и найди устойчивую опору в середине стопы.",
        ),
        duringPractice = listOf(
            "Таз уходит назад, а колени смотрят туда же, куда носки.",
        ),
    ),
    "split_squat" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Заранее выставь длину шага, чтобы внизу не тянуло переднее колено.",
        ),
        duringPractice = listOf(
            "Опускайся вертикально вниз и больше толкайся передней ногой.",
        ),
    ),
    "plank" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Если тяжело, начни с коротких отрезков или варианта от колен.",
        ),
        duringPractice = listOf(
            "Слегка подтяни живот и держи шею продолжением спины.",
        ),
    ),
    "side_plank" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Сначала попробуй короткие удержания и при необходимости согни нижнее колено.",
        ),
        duringPractice = listOf(
            "Не проваливай нижнее плечо и держи таз поднятым.",
        ),
    ),
    "dead_bug" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Ляг так, чтобы поясница уже в покое касалась опоры.",
        ),
        duringPractice = listOf(
            "Как только спина начинает отрываться, сразу уменьшай амплитуду.",
        ),
    ),
    "glute_bridge" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Поставь стопы так, чтобы вверху колени оставались примерно над пятками.",
        ),
        duringPractice = listOf(
            "Толкайся стопами, но ощущение ищи именно в ягодицах, а не в пояснице.",
        ),
    ),
    "calf_raises" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Лучше держаться рукой за стену или опору, чем терять равновесие.",
        ),
        duringPractice = listOf(
            "Вверху делай короткую паузу, а вниз опускайся медленно.",
        ),
    ),
    "lunge" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Сделай пробный шаг без спешки и проверь, что корпус остаётся ровным.",
        ),
        duringPractice = listOf(
            "Переднее колено идёт по линии стопы, заднее опускается строго вниз.",
        ),
    ),
    "dumbbell_curl" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Возьми вес, с которым не придётся помогать себе корпусом.",
        ),
        duringPractice = listOf(
            "Плечи остаются спокойными, движение идёт только в локте.",
        ),
    ),
    "triceps_pushdown" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Подстрой рукоять и стойку так, чтобы плечи можно было держать опущенными.",
        ),
        duringPractice = listOf(
            "Локти остаются рядом с корпусом, кисти не ломай вниз.",
        ),
    ),
    "lat_pulldown" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Выбери вес, с которым можешь тянуть к груди без запрокидывания корпуса.",
        ),
        duringPractice = listOf(
            "Сначала опусти плечи, а потом уже сгибай локти.",
        ),
    ),
    "seated_row" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Сядь так, чтобы стопы стояли устойчиво, а поясница не округлялась.",
        ),
        duringPractice = listOf(
            "Начинай движение со сведения лопаток, а не только руками.",
        ),
    ),
    "bench_press" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Перед первым повтором собери лопатки и найди устойчивую опору стопами.",
        ),
        duringPractice = listOf(
            "Опускай вес под контролем и не отбивай от груди.",
        ),
    ),
    "shoulder_press" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Если поясница легко прогибается, начни с меньшего веса или сидячего варианта.",
        ),
        duringPractice = listOf(
            "Рёбра не выпячивай вперёд, выжимай вес над плечами, а не перед собой.",
        ),
    ),
    "leg_press" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Поставь стопы так, чтобы в нижней точке таз не начинал подворачиваться.",
        ),
        duringPractice = listOf(
            "Не выпрямляй колени до жёсткого щелчка вверху.",
        ),
    ),
    "romanian_deadlift" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Сначала отработай движение без веса: таз назад, спина длинная.",
        ),
        duringPractice = listOf(
            "Вес скользит близко к ногам, а шея остаётся нейтральной.",
        ),
    ),
    "machine_chest_fly" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Настрой сиденье так, чтобы ручки были примерно на уровне середины груди.",
        ),
        duringPractice = listOf(
            "Не уводи локти слишком далеко назад, если чувствуешь плечо.",
        ),
    ),
    "leg_curl_machine" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Настрой валик и сиденье так, чтобы движение шло из колена, а не из таза.",
        ),
        duringPractice = listOf(
            "Сгибай и разгибай ноги без броска, особенно в обратной фазе.",
        ),
    ),
    "hip_mobility" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Снимай амплитуду до комфортной, если поясница сейчас чувствительная.",
        ),
        duringPractice = listOf(
            "Движение должно разогревать, а не провоцировать резкую боль.",
        ),
    ),
    "sleep_wind_down" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Если можешь, убавь яркость экрана и света хотя бы на пару минут до старта.",
        ),
        duringPractice = listOf(
            "Если отвлёкся, просто вернись к дыханию и следующему шагу без оценки.",
        ),
    ),
    "panic_orientation" to ExerciseAdviceOverride(
        beforeStart = listOf(
            "Остановись там, где есть хоть немного физической опоры и можно спокойно смотреть вокруг.",
        ),
        duringPractice = listOf(
            "Говори вслух, если можешь: голос помогает быстрее вернуть ощущение реальности.",
        ),
    ),
)

/**
 * Produces at most three lines per list, with exercise-specific lines first and category lines
 * filling the remaining slots. Worked example: for id "plank" the override adds one line to each
 * list, and the category defaults supply three each. The concatenation has four items, and take(3)
 * keeps the plank line plus defaults one and two, dropping the third default. For an id with no
 * entry, all three defaults are kept unchanged.
 */
fun exerciseAdviceFor(exercise: Exercise): ExerciseAdvice {
    // Chosen only from exercise.category, independently of the id. Because defaultAdviceFor is a
    // when expression with no else branch, adding a new ExerciseCategory value stops compilation
    // until a matching branch is written.
    val defaultAdvice = defaultAdviceFor(exercise.category)
    // Null when the id has no entry. The override is picked only by id and is never checked
    // against the category, so the same override lines are combined with whatever defaults the
    // exercise's current category yields.
    val override = exerciseAdviceOverrides[exercise.id]
    // Override lines go first so that they survive the take(3) cut, and the generic lines are the
    // ones trimmed. take(3) on a shorter list returns it whole and never throws. If an override
    // ever held three or more lines in a list, no category default would appear in that list at
    // all. An empty override list behaves the same as a missing one.
    return ExerciseAdvice(
        beforeStart = ((override?.beforeStart ?: emptyList()) + defaultAdvice.beforeStart).take(3),
        duringPractice = ((override?.duringPractice ?: emptyList()) + defaultAdvice.duringPractice).take(3),
    )
}

/**
 * Every branch supplies exactly three lines for each list. Combined with take(3) in
 * exerciseAdviceFor, this means every exercise currently ends up with exactly three lines per list
 * whether or not it has an override. Shortening a branch below three would shorten the result for
 * every exercise in that category that has no override.
 */
private fun defaultAdviceFor(category: ExerciseCategory): ExerciseAdvice = when (category) {
    // The third beforeStart line, about stopping at dizziness, is the one dropped by take(3)
    // whenever an exercise in this category also has a one-line override. Only exercises without
    // an override show it.
    ExerciseCategory.BREATHING -> ExerciseAdvice(
        beforeStart = listOf(
            "Сядь или встань с опорой, расслабь плечи и челюсть.",
            "Дыши так, как сейчас получается: здесь не нужно втягивать как можно больше воздуха.",
            "Если появляется головокружение, сразу сократи счёт и вернись к обычному дыханию.",
        ),
        duringPractice = listOf(
            "Главная цель здесь не глубина, а ровный и переносимый ритм.",
            "Выдох обычно работает лучше, если он тихий и мягкий, а не силовой.",
            "Если становится неприятно, остановись и пару циклов подыши в своём темпе.",
        ),
    )

    // Defaults for attention practices. They cover posture, notifications and handling wandering
    // thoughts before starting, and returning after distraction during the practice; the same
    // three-and-three shape applies.
    ExerciseCategory.FOCUS -> ExerciseAdvice(
        beforeStart = listOf(
            "Устройся так, чтобы телу не приходилось держаться и терпеть лишнее напряжение.",
            "Если можешь, убери уведомления хотя бы на несколько минут.",
            "Не жди пустой головы: мысли всё равно будут, и это нормально.",
        ),
        duringPractice = listOf(
            "Отвлёкся — не ругай себя, а просто возвращайся к шагу практики.",
            "Если накрывает слишком сильно, открой глаза и посмотри на реальные предметы вокруг.",
            "Лучше сделать спокойно и коротко, чем пытаться выжать из себя идеальную концентрацию.",
        ),
    )

    // STRENGTH and BODY share one branch, so they receive identical defaults. Any difference in
    // their advice comes only from per-exercise overrides. Splitting them later means giving each
    // branch its own full three-line lists.
    ExerciseCategory.STRENGTH, ExerciseCategory.BODY -> ExerciseAdvice(
        beforeStart = listOf(
            "Сначала проверь движение без спешки и в лёгком варианте, особенно если давно не тренировался.",
            "Резкая боль, прострел, онемение или внезапное головокружение — повод остановиться, а не дожимать.",
            "Если форма распадается раньше времени, уменьши нагрузку, а не старайся дотянуть любой ценой.",
        ),
        duringPractice = listOf(
            "Техника важнее темпа и количества повторов.",
            "Дыши без жёстких задержек и не работай рывком.",
            "Как только начинаешь терять контроль над положением корпуса или сустава, лучше закончить подход раньше.",
        ),
    )

    // Defaults for mobility work, ordered so that the goal and the stop-on-sharp-pain rule come
    // first. Those two lines are the ones kept when a one-line override pushes out the third.
    ExerciseCategory.MOBILITY -> ExerciseAdvice(
        beforeStart = listOf(
            "Цель здесь разогреть и разгрузить тело, а не продавить максимальную амплитуду.",
            "Любая острая боль — это сигнал остановиться и уменьшить движение.",
            "Если поясница или сустав уже раздражены, начни с самой короткой амплитуды.",
        ),
        duringPractice = listOf(
            "Выдох помогает отпустить лишнее напряжение лучше, чем усилие через силу.",
            "Лучше меньше амплитуда, но плавнее движение.",
            "Шея, лицо и челюсть остаются свободными, даже если работа идёт внизу тела.",
        ),
    )

    // Defaults for sleep practices. The lines are independent of any override text, so an
    // overridden exercise can show a specific line and a default line with similar advice side by
    // side, since the merge does no deduplication.
    ExerciseCategory.SLEEP -> ExerciseAdvice(
        beforeStart = listOf(
            "Перед практикой убавь свет и, если можешь, отложи экран хотя бы на несколько минут.",
            "Устройся так, чтобы телу было тепло и спокойно, а не приходилось искать удобную позу.",
            "Не требуй от себя мгновенно уснуть: задача здесь просто замедлиться.",
        ),
        duringPractice = listOf(
            "Если мысли уводят, мягко возвращайся к телу и дыханию без оценки.",
            "Чем тише темп, тем лучше работает практика.",
            "Если не идёт, всё равно дойди до конца спокойно — это уже полезно для нервной системы.",
        ),
    )

    // The last branch of the when. As with the others, an overridden exercise in this category
    // keeps only the first two lines of each list, here the check for real danger and feeling the
    // feet and support.
    ExerciseCategory.PANIC -> ExerciseAdvice(
        beforeStart = listOf(
            "Сначала проверь, что рядом нет реальной опасности и можно спокойно остановиться на месте.",
            "Почувствуй стопы и опору под телом, прежде чем пытаться быстро успокоиться.",
            "Твоя задача не победить симптом за секунду, а чуть снизить его пик и вернуть контроль.",
        ),
        duringPractice = listOf(
            "Говори с собой короткими и простыми фразами, без споров с симптомом.",
            "Смотри на реальные предметы и ориентиры вокруг, а не на внутренний сценарий страха.",
            "Если становится хуже, вернись к самому простому: опора, обычный выдох, взгляд по сторонам.",
        ),
    )
}
