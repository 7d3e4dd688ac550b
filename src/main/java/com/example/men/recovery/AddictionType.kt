/*
 * A fixed set of addiction categories, where each constant carries a Russian display title.
 */
package com.example.men.recovery

enum class AddictionType(val title: String) {
    NICOTINE("Курение / никотин"),
    ALCOHOL("Алкоголь"),
    WEED("Каннабис"),
    SUGAR("Сахар / сладкое"),
    SOCIAL("Соцсети"),
    PORN("Порно"),
    GAMING("Игры"),
    CAFFEINE("Кофеин")
}
