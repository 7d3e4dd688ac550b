/*
 * Adapts a two-argument key function to index lookups over a fixed list.
 */
package com.example.men.ui

class ExerciseItemKey(
    private val key: Function2<Int, Any, Any>,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
