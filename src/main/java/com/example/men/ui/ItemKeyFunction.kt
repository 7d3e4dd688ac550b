/*
 * Builds the lazy-list key for an index by passing that index and its item to key.
 */
package com.example.men.ui

internal class ItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
