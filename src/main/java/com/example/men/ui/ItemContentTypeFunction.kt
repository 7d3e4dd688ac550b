/*
 * Returns null as the content type for every index, after reading the item at that index.
 */
package com.example.men.ui

internal class ItemContentTypeFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
