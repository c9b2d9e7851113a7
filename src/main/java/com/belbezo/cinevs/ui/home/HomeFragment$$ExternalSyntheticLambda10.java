package com.belbezo.cinevs.ui.home;

import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.adapters.FreeChannelCardAdapter;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.FreeChannel;

/**
 * Listener que a lista de seções da Home entrega aos adaptadores internos. {@code f$0} é o
 * tratador da Home para aquele tipo de card (definido pelos setOn...Listener do
 * HomeSectionAdapter); os cards de continuar assistindo, shorts e plataformas chegam a ele pelos
 * métodos estáticos do HomeFragment.
 */
public final class HomeFragment$$ExternalSyntheticLambda10 implements HomeContentClickListener,
        FreeChannelCardAdapter.OnFreeChannelClickListener {

    public final Object f$0;

    public HomeFragment$$ExternalSyntheticLambda10(Object handler) {
        this.f$0 = handler;
    }

    @Override
    public void onContentClick(Content content, int position) {
        ((ContentCardAdapter.OnContentClickListener) f$0).onContentClick(content, position);
    }

    @Override
    public void onFreeChannelClick(FreeChannel channel, int position) {
        ((FreeChannelCardAdapter.OnFreeChannelClickListener) f$0).onFreeChannelClick(channel, position);
    }
}
