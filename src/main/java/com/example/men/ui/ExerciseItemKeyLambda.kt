/*
 * Adapts a two-argument key function into an index-only key lookup.
 */
package com.example.men.ui

private class ExerciseItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
