package com.example.men.ui

/**
 * Only two tones, so a when over MessageTone covers every case with INFO and ERROR.
 */
internal enum class MessageTone { INFO, ERROR }
