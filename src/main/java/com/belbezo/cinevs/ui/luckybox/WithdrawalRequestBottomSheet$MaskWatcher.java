/*
 * Reformats the edited text on every change. It strips everything but digits, then rebuilds the
 * text by walking the mask, where '#' takes the next digit and any other character is copied as a
 * literal.
 */
package com.belbezo.cinevs.ui.luckybox;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher que aplica máscara de entrada caractere a caractere.
 * Máscara usa '#' como placeholder de dígito; demais caracteres são literais.
 */
  public final class WithdrawalRequestBottomSheet$MaskWatcher implements TextWatcher {
        public final String mask;
        public boolean updating = false;

        public WithdrawalRequestBottomSheet$MaskWatcher(String mask) {
            this.mask = mask;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public final void afterTextChanged(Editable s) {
            // The guard stops recursion, because the replace call below fires this callback again
            // while updating is true.
            if (updating) return;
            updating = true;
            // Literais da máscara (inclusive '+') são reinseridos abaixo
            String digits = s.toString().replaceAll("[^0-9]", "");
            StringBuilder sb = new StringBuilder();
            int mi = 0, di = 0;
            // The loop stops when the digits run out, so trailing literals are not added and extra
            // digits are discarded. For example, mask "###.###.###-##" with input "1234" gives
            // "123.4".
            while (mi < mask.length() && di < digits.length()) {
                char mc = mask.charAt(mi);
                if (mc == '#') {
                    sb.append(digits.charAt(di++));
                } else {
                    sb.append(mc);
                }
                mi++;
            }
            s.replace(0, s.length(), sb.toString());
            updating = false;
        }
    }
