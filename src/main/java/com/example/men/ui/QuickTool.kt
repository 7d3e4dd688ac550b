/*
 * Lists the quick exercises. Each carries a stable string id, a display title, a duration in
 * seconds, a short label and a ToolCategory. fromId maps an id string back to its constant.
 */
package com.example.men.ui

enum class QuickTool(val id: String, val title: String, val seconds: Int, val short: String, val category: ToolCategory) {
    BOX_2("box_2","Квадратное дыхание (2 мин)", 120, "Квадрат", ToolCategory.BREATH),
    COHERENT_2("coherent_2","Дыхание 5–5 (2 мин)", 120, "5–5", ToolCategory.BREATH),
    EXHALE_446("exhale_446","Дыхание 4–4–6 (2 мин)", 120, "4–4–6", ToolCategory.BREATH),
    EXHALE_LONG("exhale_long","Удлинённый выдох 4–6 (2 мин)", 120, "4–6", ToolCategory.BREATH),
    SIGH("sigh","Физиологический вздох (60 сек)", 60, "Вздох", ToolCategory.BREATH),
    FOUR_SEVEN_EIGHT("478","Дыхание 4–7–8 (2 мин)", 120, "4–7–8", ToolCategory.BREATH),
    TENSION_RELEASE("tension_release","Сброс напряжения (2 мин)", 120, "Сброс", ToolCategory.BODY),
    ORIENTING("orienting","Ориентирование (90 сек)", 90, "Ориентир", ToolCategory.BODY),
    GROUNDING("grounding","Заземление 5–4–3–2–1 (3 мин)", 180, "5–4–3", ToolCategory.MIND),
    URGE_SURF("urge_surf","Сёрфинг тяги (3 мин)", 180, "Сёрфинг", ToolCategory.MIND);

    companion object {
        /**
         * Searches all constants by id and returns null for a null or unknown id instead of
         * throwing. Lookup is by id, not name, so fromId("478") finds FOUR_SEVEN_EIGHT but
         * fromId("FOUR_SEVEN_EIGHT") returns null.
         */
        fun fromId(id: String?): QuickTool? = values().firstOrNull { it.id == id }
    }
}
