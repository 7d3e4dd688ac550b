package com.example.men.ui.home

/**
 * Texts are fixed per state; entry order sets ordinal and entries order.
 */
enum class TodayState(val title: String, val hint: String) {
    STRESS("Напряжение", "Снижаем интенсивность. Решения — потом."),
    TIRED("Усталость", "Сначала восстановление. Малый шаг уже важен."),
    CRAVING("Тяга/импульс", "Не борись. Переждём волну 2–3 минуты."),
    OK("Нормально", "Закрепляем: чек-ин + короткая практика.")
}
