package com.example.men.ui

/**
 * Index-only content-type adapter; one shared type lets any item reuse another's composition.
 */
private class ExerciseItemContentTypeLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    // Every item has a null content type; the lookup only checks the index
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
