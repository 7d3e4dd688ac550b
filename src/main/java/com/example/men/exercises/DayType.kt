package com.example.men.exercises

/** В какой тренировочный день упражнение уместно. */
enum class DayType { ANY, UPPER, LOWER }
