/*
 * Bundles the outcome of loading an AI session: a success flag, optional session, messages, quota
 * and optional message text.
 */
package com.example.men.ai

import com.example.men.network.AiMessageDto
import com.example.men.network.AiSessionDto

data class AiLoadResult(
    val ok: Boolean,
    val session: AiSessionDto? = null,
    val messages: List<AiMessageDto> = emptyList(),
    val quota: AiQuotaInfo = AiQuotaInfo(),
    val message: String? = null,
)
