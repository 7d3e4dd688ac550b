/*
 * Holds the string route names for navigation destinations; segments in braces mark path arguments
 * to fill in before navigating.
 */
package com.example.men.ui

object TabRoute {
    const val HOME_ROOT = "homeRoot"
    const val INSIGHTS_ROOT = "insightsRoot"
    const val RECOVERY_ROOT = "recoveryRoot"
    const val AI_PSY_ROOT = "aiPsychologistsRoot"
    const val MORE_ROOT = "moreRoot"
    const val AI_THERAPY_TEST = "aiTherapyTest"
    const val AI_THERAPY_RESULT_KEY = "aiTherapyResult"

    const val EX_LIST = "exList"
    /**
     * The {id} segment is a path argument, so a concrete route looks like exDetail/5.
     */
    const val EX_DETAIL = "exDetail/{id}"
    const val EX_SESSION = "exSession/{id}"

    const val GUIDE = "guide"
    const val JOURNAL_LIST = "journalList"
    const val JOURNAL_DETAIL = "journalDetail/{id}"

    const val HISTORY_LIST = "historyList"
    /**
     * Takes three path arguments, from, to and title, in that order.
     */
    const val HISTORY_DAY = "checkinDay/{from}/{to}/{title}"
    const val INTAKE = "intake"
    const val SETTINGS_ROOT = "settingsRoot"
    const val REFERRAL = "referral"
    const val PRICING = "pricing"
}
