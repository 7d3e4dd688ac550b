/*
 * Kinds of session block: breathing phases, rest, or a generic action.
 */
package com.example.men.exercises

enum class SessionBlockKind { INHALE, EXHALE, HOLD, REST, ACTION }
