/*
 * Handles the reply to a streaming-URL request by decrypting the returned URL with StreamCipher
 * and opening the video player with the title and target. Otherwise it shows an error snackbar.
 * Each callback acts only while the fragment has a context and is added, so a reply that arrives
 * after the fragment leaves is ignored.
 */
package com.belbezo.cinevs.ui.home

import com.belbezo.cinevs.api.ApiCallback
import com.belbezo.cinevs.crypto.StreamCipher
import com.belbezo.cinevs.models.responses.StreamingUrlResponse

// =============================================================================
// HOME STREAMING CALLBACK
// Decrypts the streaming URL and opens the video player, or shows an error
// =============================================================================

internal class HomeStreamingCallback(
    private val fragment: HomeFragment,
    private val title: String,
    private val target: Int,
) : ApiCallback {
    override fun onSuccess(result: Any) {
        val response = result as StreamingUrlResponse
        if (fragment.context != null && fragment.isAdded) {
            // A null or empty decryption result is treated as a missing link and shown as an error
            // instead of opening the player.
            val videoUrl = StreamCipher.decryptUrl(response.videoUrl)
            if (videoUrl != null && videoUrl.isNotEmpty()) {
                openVideoPlayer(fragment.requireContext(), videoUrl, title, target)
            } else {
                showSnackbar(fragment.context, 1, "Não foi possível obter o link do vídeo")
            }
        }
    }

    override fun onError(code: Int, message: String) {
        if (fragment.context != null && fragment.isAdded) {
            // Status 429 and 403 get fixed messages. Any other code shows the server's message
            // after an "Erro:" prefix.
            showSnackbar(fragment.context, 1, when (code) {
                429 -> "Limite de telas atingido"
                403 -> "Conteúdo exclusivo para assinantes"
                else -> "Erro: $message"
            })
        }
    }

    /**
     * A failure with no HTTP response shows a generic no-connection message and ignores the
     * throwable's details.
     */
    override fun onFailure(t: Throwable) {
        if (fragment.context != null && fragment.isAdded) {
            showSnackbar(fragment.context, 1, "Sem conexão. Tente novamente.")
        }
    }
}
