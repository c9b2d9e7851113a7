package com.belbezo.cinevs.ui.luckybox;

/** Listener para quando o saque é concluído com sucesso. */
public interface WithdrawalRequestBottomSheet$OnWithdrawalCompleteListener {
    }
