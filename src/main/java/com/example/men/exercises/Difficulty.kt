package com.example.men.exercises

/** Насколько упражнение трудно для новичка. */
enum class Difficulty { EASY, MEDIUM, HARD }
