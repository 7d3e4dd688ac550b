/*
 * Describes one plan: its titles, an Int amount in a currency, and its length in days.
 */
package com.example.men.network

data class BillingPlanDto(
    val id: String,
    val title: String,
    val subtitle: String,
    val amount: Int,
    val currency: String,
    val periodDays: Int,
)
