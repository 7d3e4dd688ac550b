/*
 * Defines the fixed set of therapist modes, each pairing a wire string with a Russian title and
 * subtitle for display.
 */
package com.example.men.ai

/**
 * The wire values are lowercase, and CLIENT_CENTERED's contains a hyphen, so they differ from the
 * constant names, and parsing a wire string with valueOf would not match them.
 */
enum class TherapistMode(
    val wire: String,
    val title: String,
    val subtitle: String
) {
    CBT(
        wire = "cbt",
        title = "КПТ-психолог",
        subtitle = "Разбор мыслей, эмоций и следующего шага."
    ),
    DBT(
        wire = "dbt",
        title = "ДПТ",
        subtitle = "Навыки для эмоций, импульсов и напряжения, когда важно не сорваться."
    ),
    CLIENT_CENTERED(
        wire = "client-centered",
        title = "Клиент-центрированная",
        subtitle = "Бережный разговор, чтобы выговориться и лучше услышать себя."
    ),
    GESTALT(
        wire = "gestalt",
        title = "Гештальт",
        subtitle = "Фокус на чувствах, контакте и том, что происходит сейчас."
    ),
    PSYCHOANALYSIS(
        wire = "psychoanalysis",
        title = "Психоанализ",
        subtitle = "Исследование повторяющихся сценариев, внутренних конфликтов и скрытых мотивов."
    ),
    PROVOCATIVE(
        wire = "provocative",
        title = "Провокативный",
        subtitle = "Более прямой разговор, без ухода в сторону."
    )
}
