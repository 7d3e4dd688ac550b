package com.example.men.ui

class ExerciseItemContentType(private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The item is read only for its index check; no content type is used.
        items[index]
        // Null for every index gives all rows one shared content type.
        return null
    }
}
