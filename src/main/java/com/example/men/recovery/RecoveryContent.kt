/*
 * Supplies fixed Russian-language recovery content for each AddictionType: coping tips, food
 * suggestions and a seven-day plan. Each function is a pure lookup that builds new immutable lists
 * from string literals on every call. None of them keeps state, so they can be called in any order
 * and any number of times. tipsFor and foodsFor branch on the type with exhaustive when
 * expressions and return RecoveryTip and RecoveryFood items. plan7Days returns RecoveryDayPlan
 * entries numbered 1 to 7.
 */
package com.example.men.recovery

/**
 * Declared as an object, so there is one instance. Callers use RecoveryContent.tipsFor(...) and
 * the other functions directly, with no construction or setup.
 */
object RecoveryContent {

    /**
     * Returns six tips for every type: the three type-specific tips first, then the three shared
     * ones. For example, NICOTINE yields "Пауза 5 минут", "Триггеры" and "Замена ритуала",
     * followed by "Правило 10 минут", "Если сорвался" and "Входной барьер".
     */
    fun tipsFor(type: AddictionType): List<RecoveryTip> {
        // Shared tips are appended after every type's list. Editing one here changes the output
        // for all eight types at once.
        val common = listOf(
            RecoveryTip(
                title = "Правило 10 минут",
                text = "Пик обычно короче, чем кажется. Дай себе 10 минут: любая практика из Recovery + вода. Решение — позже."
            ),
            RecoveryTip(
                title = "Если сорвался",
                text = "Не превращай срыв в запой/марафон. Останови цепочку: вода/еда/сон → короткая практика → перезапуск трекера."
            ),
            RecoveryTip(
                title = "Входной барьер",
                text = "Сделай доступ к привычке чуть сложнее: убрать, спрятать, удалить ярлык, выключить уведомления. Небольшое трение ломает импульс."
            )
        )

        // The when is an expression with no else branch, so the compiler requires a branch for
        // every AddictionType value. A new type will not compile until it gets its own tip list
        // here and in foodsFor.
        val specific = when (type) {
            // Kotlin allows the trailing commas in these lists. They let a tip be added or removed
            // without editing the line before it.
            AddictionType.NICOTINE -> listOf(
                RecoveryTip("Пауза 5 минут", "Тяга идёт волной. Поставь таймер на 5 минут и сделай 4–4–6 или 4–6."),
                RecoveryTip("Триггеры", "Кофе, стресс, улица, определённые места/люди. Выбери 1 триггер и измени сценарий (другая дорога, другой напиток, пауза)."),
                RecoveryTip("Замена ритуала", "Руки/рот: вода маленькими глотками, жвачка, зубочистка, хрустящий овощ. Замени ритуал — не «волю»."),
            )
            AddictionType.ALCOHOL -> listOf(
                RecoveryTip("HALT-проверка", "Перед решением: Hungry/Angry/Lonely/Tired. Часто достаточно еды, воды и сна, чтобы риск резко упал."),
                RecoveryTip("Не начинать проще, чем остановиться", "Если риск высок — выбери нулевой вариант (0% напиток) заранее и держи его в руке."),
                RecoveryTip("План на вечер", "Заранее: чем займёшь первые 20 минут дома, что будешь пить вместо, куда уйдёшь при дискомфорте."),
            )
            AddictionType.WEED -> listOf(
                RecoveryTip("Ритуал важнее вещества", "Часто тянет к ритуалу. Замени: чай, душ, музыка, уборка 10 минут, прогулка."),
                RecoveryTip("Пик 10–20 минут", "Пережди пик: 5–5, 4–6 или «серфинг тяги» на 3 минуты."),
                RecoveryTip("Скука — триггер", "Заранее держи список «10 минут»: выйти на воздух, растяжка, 1 маленькая задача."),
            )
            AddictionType.SUGAR -> listOf(
                RecoveryTip("Сначала база, потом запреты", "Недосып/голод/стресс усиливают тягу. Начни с одного: вода + белок в приёме пищи."),
                RecoveryTip("Осознанная порция", "Если всё же ешь сладкое — порция без экрана, медленно. Часто этого достаточно, чтобы не уйти в «всё пропало»."),
                RecoveryTip("Замены на 10 минут", "Музыка, душ, прогулка, 20–30 приседаний/шагов — мозгу нужен стимул, не обязательно сахар."),
            )
            AddictionType.SOCIAL -> listOf(
                RecoveryTip("Уменьши доступность", "Убери иконки, отключи уведомления, спрячь в папку, лимиты. Меньше случайных заходов — меньше тяги."),
                RecoveryTip("Вход только по задаче", "Открывай ленту только с задачей: ответить/найти. Сделал — закрыть."),
                RecoveryTip("Замена импульса", "Импульс открыть ленту = 60 секунд якоря: вдох–выдох, почувствуй стопы, назови 3 звука."),
            )
            AddictionType.PORN -> listOf(
                RecoveryTip("Это цепочка, не внезапность", "Часто стартует с одиночества, тревоги, усталости. Сначала закрыть базовые потребности (еда/вода/сон/контакт)."),
                RecoveryTip("Смена контекста", "Встань, измени место: прохладная вода 30–60 сек, выйти из комнаты, короткая прогулка."),
                RecoveryTip("Urge surfing", "Наблюдай тягу 3 минуты: где в теле? 0–10? как меняется? Цель — переждать волну."),
            )
            AddictionType.GAMING -> listOf(
                RecoveryTip("Игры часто заменяют отдых", "Сначала «малый отдых»: душ, 10 минут прогулки, сон. Потом решение."),
                RecoveryTip("Таймер вместо «пока не надоест»", "Поставь лимит 45–60 минут и заверши по сигналу. Одна сессия по плану лучше бесконечного цикла."),
                RecoveryTip("Правило входа", "Запуск только после мини-базы: вода/еда/одна задача дня."),
            )
            AddictionType.CAFFEINE -> listOf(
                RecoveryTip("Снижай постепенно", "Резкая отмена может дать головную боль. Снижай шагами: минус 1 порция или меньше объём."),
                RecoveryTip("Замени ритуал", "Часть кофе на чай/декоф/воду. Сохраняем ритуал, уменьшаем стимуляцию."),
                RecoveryTip("Сон и вода", "Недосып почти всегда усиливает тягу к кофе. Улучшай сон на 20–30 минут и держи воду рядом."),
            )
        }

        // List plus creates a new list with the left operand's elements first. Swapping the
        // operands would put the generic advice ahead of the targeted tips.
        return specific + common
    }

    /**
     * Unlike tipsFor, there is no shared part: the result is only the branch for the type. List
     * length therefore varies, with three items for NICOTINE, ALCOHOL and SUGAR and two for every
     * other type.
     */
    fun foodsFor(type: AddictionType): List<RecoveryFood> {
        // The when is returned directly as an expression. As in tipsFor, it must cover every
        // AddictionType value.
        return when (type) {
            AddictionType.NICOTINE -> listOf(
                RecoveryFood("Вода", "Снижает «сухой» импульс и помогает пережить пик. Держи бутылку рядом."),
                RecoveryFood("Хрустящие овощи/фрукты", "Текстура заменяет часть ритуала «занять рот/руки»."),
                RecoveryFood("Белок", "Стабильнее энергия → меньше тяги к стимуляторам."),
            )
            AddictionType.ALCOHOL -> listOf(
                RecoveryFood("Еда заранее", "Голод резко повышает риск. Поешь до встречи/вечера."),
                RecoveryFood("Напиток-замена 0%", "Важно держать в руке безопасную альтернативу: вода/чай/0% напиток."),
                RecoveryFood("Вода", "Дегидратация + усталость = выше риск импульсивных решений."),
            )
            // WEED gets two foods but six tips; nothing in the code ties the number of foods to
            // the number of tips.
            AddictionType.WEED -> listOf(
                RecoveryFood("Тёплый чай", "Ритуал + успокоение. Часто делает тягу мягче."),
                RecoveryFood("Белок + клетчатка", "Снижают «заедание» и выравнивают аппетит."),
            )
            AddictionType.SUGAR -> listOf(
                RecoveryFood("Белок", "Меньше скачков аппетита и сильных «просадок»."),
                RecoveryFood("Фрукты + белок", "Если хочется сладкого — фрукт + йогурт/творог часто закрывают потребность."),
                RecoveryFood("Орехи", "Дают насыщение и уменьшают импульсивные перекусы."),
            )
            AddictionType.SOCIAL -> listOf(
                RecoveryFood("Вода/чай", "Пусть руки заняты кружкой, а не телефоном."),
                RecoveryFood("Жвачка", "Мелкая замена импульса «занять себя» в моменте."),
            )
            AddictionType.PORN -> listOf(
                RecoveryFood("Тёплая еда", "Когда физически плохо, сложнее держать импульсы. Нормальная еда — профилактика."),
                RecoveryFood("Вода", "Иногда это просто усталость и обезвоживание, которые усиливают раздражительность."),
            )
            AddictionType.GAMING -> listOf(
                RecoveryFood("Перекус заранее", "Голод и позднее время усиливают «ещё одну катку»."),
                RecoveryFood("Вода", "Меньше усталости → меньше ухода в игры как обезболивание."),
            )
            AddictionType.CAFFEINE -> listOf(
                RecoveryFood("Вода", "Часть тяги — усталость/обезвоживание, а не «нужен кофе»."),
                RecoveryFood("Завтрак с белком", "Меньше утренней сонливости → меньше потребность «разогнаться» кофе."),
            )
        }
    }

    /**
     * Each day's number is passed explicitly as the first argument. The returned list keeps the
     * same order, so index i holds day i + 1. Keep numbers and list order aligned when inserting
     * or removing days.
     */
    fun plan7Days(type: AddictionType): List<RecoveryDayPlan> {
        // универсальный план, одинаковый для всех типов
        val d1 = RecoveryDayPlan(1, "Базовый контроль", listOf(
            "Определи 1 главный триггер (время/место/люди).",
            "Подготовь замену на 10 минут (вода + практика + действие).",
            "При тяге — 1–3 минуты техники и решение позже."
        ))

        // Like every day here, this one has a title and exactly three step strings.
        val d2 = RecoveryDayPlan(2, "Снизить доступность", listOf(
            "Убери провокаторы с глаз (уведомления, запасы, ярлыки).",
            "Добавь входной барьер: чтобы «сорваться», нужно сделать лишний шаг.",
            "15 минут движения (прогулка/растяжка/сброс напряжения)."
        ))

        val d3 = RecoveryDayPlan(3, "Замена ритуала", listOf(
            "Опиши ритуал по шагам: что до тяги, что в моменте.",
            "Сделай новый ритуал на 5–10 минут (чай/душ/музыка/дыхание).",
            "Оцени тягу 0–10 и наблюдай спад (это обучает мозг)."
        ))

        val d4 = RecoveryDayPlan(4, "Сон и питание", listOf(
            "Ложись на 20–30 минут раньше (или убери 1 экранный блок вечером).",
            "Добавь белок в 1–2 приёма пищи.",
            "Перед импульсом — вода + 60 секунд якоря (стопы/дыхание)."
        ))

        val d5 = RecoveryDayPlan(5, "Социальная защита", listOf(
            "Напиши одному человеку: «мне важно держаться, поддержи меня».",
            "Избегай одной риск-ситуации сегодня (точечно).",
            "Запланируй вечер: чем займёшь первые 30 минут."
        ))

        val d6 = RecoveryDayPlan(6, "Тренировка устойчивости", listOf(
            "Urge surfing 3 минуты при любой тяге.",
            "Отмечай: пик → спад. Это снижает ощущение «я не выдержу».",
            "Награда без вреда: прогулка, тёплая еда, сон."
        ))

        val d7 = RecoveryDayPlan(7, "Закрепление", listOf(
            "Подведи итог: что сработало лучше всего?",
            "Список из 3 замен на 2–10 минут (реально выполнимых).",
            "Цель на неделю: одно улучшение (сон/доступность/ритуал)."
        ))

        // The days are listed in fixed order from d1 to d7, so the result always has seven
        // entries, matching the function's name.
        return listOf(d1, d2, d3, d4, d5, d6, d7)
    }
}
