package com.example.men.exercises

/**
 * Only seconds may be omitted; kind, title and instruction are always required.
 */
data class SessionBlock(
    val kind: SessionBlockKind,
    val title: String,
    val instruction: String,
    /** Длительность блока в секундах или `null`. */
    val seconds: Int? = null
)
