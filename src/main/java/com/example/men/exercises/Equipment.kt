package com.example.men.exercises

/** Что нужно, чтобы выполнить упражнение. */
enum class Equipment { HOME, GYM, BOTH }
