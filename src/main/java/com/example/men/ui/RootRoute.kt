/*
 * Lists top-level route keys, each with a lowercase string id distinct from its constant name.
 */
package com.example.men.ui

enum class RootRoute(val id: String) { AUTH("auth"), MAIN("main"), CHECKIN("checkin") }
