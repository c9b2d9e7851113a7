package com.belbezo.cinevs.ui.account;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.responses.MessageResponse;

/**
 * Fim do logout da conta. DeviceManager (kind 2) chama onSuccess depois de encerrar a sessão local,
 * mesmo quando o servidor falha.
 */
public interface LogoutCallback extends ApiCallback<MessageResponse> {
}
