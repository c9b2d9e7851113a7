package com.belbezo.cinevs.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;
import backend.Billing;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.SignedInTest;
import com.belbezo.cinevs.adapters.ShopAdapter$ShopRow;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shop of profile decorations: points (the account's coins) or PIX, which stays unpaid until the test pays. */
public class ShopTest extends SignedInTest {

    /** Account tab → "Loja". */
    private ShopActivity shopFromTheAccount() {
        AppCompatActivity main = tab(new AccountFragment());
        main.findViewById(R.id.menuShop).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        ShopActivity shop = launch(next);
        waitFor(() -> !shop.categories.isEmpty());
        return shop;
    }

    private static List<String> rows(ShopActivity shop) {
        List<String> out = new ArrayList<>();
        for (ShopAdapter$ShopRow row : shop.adapter.rows) out.add(row.item == null ? "# " + row.sectionTitle : row.item.name);
        return out;
    }

    private static View card(ShopActivity shop, String name) {
        RecyclerView list = shop.findViewById(R.id.recyclerShop);
        int position = rows(shop).indexOf(name);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean owns(long itemId) {
        JsonElement inventory = backend.store.byId(backend.store.arr("users"), 1).get("inventory");
        // Read by index: the backend's thread may be adding to it.
        for (int i = 0; inventory != null && i < inventory.getAsJsonArray().size(); i++)
            if (inventory.getAsJsonArray().get(i).getAsJsonObject().get("id").getAsLong() == itemId) return true;
        return false;
    }

    @Test
    public void theShopListsTheActiveItemsByTypeAndFiltersByCategory() {
        startSignedIn();
        ShopActivity shop = shopFromTheAccount();

        assertEquals(List.of("# Decorações de Avatar", "Coroa Real", "Neon", "Moldura Clássica", "# Efeitos de Perfil",
                "Pétalas", "# Banners de Perfil", "Cidade à noite", "# Insígnias", "Fundador"), rows(shop));
        assertEquals("80 pontos", text(card(shop, "Coroa Real"), R.id.textPrice));
        ViewGroup chips = shop.findViewById(R.id.chipContainerCategories);
        assertEquals(4, chips.getChildCount());
        assertEquals("Perfil", ((TextView) chips.getChildAt(2)).getText().toString());
        chips.getChildAt(2).performClick();
        assertEquals(List.of("# Efeitos de Perfil", "Pétalas", "# Banners de Perfil", "Cidade à noite"), rows(shop));
    }

    @Test
    public void aDecorationIsPreviewedOnTheActiveProfile() {
        startSignedIn();
        ShopActivity shop = shopFromTheAccount();
        card(shop, "Coroa Real").performClick();

        ShopPreviewBottomSheet preview = sheet(shop, "shop_preview");
        View root = preview.requireView();
        assertEquals("Coroa Real", text(root, R.id.textPreviewSheetTitle));
        assertEquals("Visualizando no avatar do seu perfil ativo", text(root, R.id.textPreviewSheetSubtitle));
        assertEquals("Ana", text(root, R.id.textPreviewName));
        assertEquals(View.VISIBLE, root.findViewById(R.id.imgPreviewDecoration).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.imgPreviewEffect).getVisibility());
    }

    @Test
    public void pointsBuyAnItemThatThenShowsAsOwnedAndGoesToTheInventory() {
        startSignedIn();
        ShopActivity shop = shopFromTheAccount();
        card(shop, "Coroa Real").findViewById(R.id.btnBuy).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("120", text(confirm.getWindow().getDecorView(), R.id.textBalance));
        assertEquals("40", text(confirm.getWindow().getDecorView(), R.id.textRemaining));
        confirm.findViewById(R.id.btnConfirm).performClick();
        assertTrue(waitFor(() -> owns(510)));
        assertEquals(40, points());
        assertTrue(waitFor(() -> "Coroa Real adicionado ao seu perfil!".equals(toast())));
        View card = card(shop, "Coroa Real");
        assertEquals(View.VISIBLE, card.findViewById(R.id.iconOwned).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btnBuy).getVisibility());
    }

    @Test
    public void withoutEnoughPointsOrTheRightPlanNothingIsBought() {
        startSignedIn();
        ShopActivity shop = shopFromTheAccount();
        card(shop, "Moldura Clássica").findViewById(R.id.btnBuy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.textInsufficientWarning).getVisibility());
        assertFalse(confirm.findViewById(R.id.btnConfirm).isEnabled());
        assertEquals("Pagar via PIX (R$ 9,90)", text(confirm.getWindow().getDecorView(), R.id.btnPixFallback));
        confirm.dismiss();

        View exclusive = card(shop, "Fundador");
        assertEquals("Exclusivo Premium", text(exclusive, R.id.textExclusiveBadge));
        assertEquals(View.GONE, exclusive.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(120, points());
        assertFalse(owns(512));
    }

    @Test
    public void aPixPurchaseAsksForTheCpfWaitsForThePaymentAndThenDeliversTheItem() {
        startSignedIn();
        ShopActivity shop = shopFromTheAccount();
        card(shop, "Neon").findViewById(R.id.btnBuy).performClick();
        ShopPaymentBottomSheet pay = sheet(shop, "ShopPaymentBottomSheet");
        View root = pay.requireView();
        assertTrue(waitFor(() -> pay.gateways.size() == 1));
        assertEquals("Neon — R$ 4,90", text(root, R.id.textItemName));

        pay.btnConfirmPurchase.performClick();
        assertEquals("CPF obrigatório", ((com.google.android.material.textfield.TextInputLayout)
                root.findViewById(R.id.inputLayoutCpf)).getError().toString());
        ((TextView) root.findViewById(R.id.editCpf)).setText("12345678909");
        pay.btnConfirmPurchase.performClick();
        assertTrue(waitFor(() -> root.findViewById(R.id.containerQrCode).getVisibility() == View.VISIBLE));
        assertTrue(text(root, R.id.textPixCode).startsWith("00020126br.gov.bcb.pix"));
        AppHost.idle(5000);
        assertTrue(waitFor(() -> backend.requests.contains("GET /api/shop/purchases/" + pay.purchaseId + "/payment-status")));
        assertFalse(owns(511));

        Billing.markPaid(backend, "shop", pay.purchaseId);
        AppHost.idle(5000);
        assertTrue(waitFor(() -> root.findViewById(R.id.containerSuccess).getVisibility() == View.VISIBLE));
        assertTrue(owns(511));
        root.findViewById(R.id.btnDone).performClick();
        assertEquals(View.VISIBLE, card(shop, "Neon").findViewById(R.id.iconOwned).getVisibility());
    }
}
