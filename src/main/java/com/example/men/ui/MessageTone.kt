/*
 * Two message tones, INFO and ERROR, for telling plain messages from errors.
 */
package com.example.men.ui

internal enum class MessageTone { INFO, ERROR }
