/*
 * Journal row model that pairs a MoodEntry with precomputed display fields, a lowercased note and
 * tags.
 */
package com.example.men.ui

import com.example.men.data.MoodEntry

    internal data class JournalUi(
        val entry: MoodEntry,
        val note: String,
        val noteLower: String,
        val pinned: Boolean,
        val tags: List<String>,
        val preview: String,
        val dateText: String,
    )
