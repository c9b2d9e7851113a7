package com.belbezo.cinevs.ui.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import apphost.AppHost;
import backend.Billing;
import backend.Store;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.SignedInTest;
import com.belbezo.cinevs.services.DataSyncService;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.belbezo.cinevs.ui.account.AccountInfoActivity;
import com.belbezo.cinevs.ui.splash.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Plans, subscription and its payment: the billing stand-in answers unpaid until the test pays. */
public class PlansTest extends SignedInTest {

    /** Account info → "Assinar agora": the plans carousel. */
    private PlansActivity plansFromTheAccount() {
        AccountInfoActivity account = open(AccountInfoActivity.class);
        account.findViewById(R.id.btnSubscribe).performClick();
        Intent next = nextScreen();
        assertEquals(PlansActivity.class.getName(), next.getComponent().getClassName());
        PlansActivity plans = launch(next);
        waitFor(() -> plans.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
        return plans;
    }

    private static View card(PlansActivity plans, int position) {
        RecyclerView pages = (RecyclerView) ((ViewPager2) plans.findViewById(R.id.viewPagerPlans)).getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Subscribe on the card at that position: the payment sheet with its gateways. */
    private PaymentBottomSheet subscribe(PlansActivity plans, int position) {
        card(plans, position).findViewById(R.id.btnSubscribe).performClick();
        PaymentBottomSheet sheet = sheet(plans, "payment");
        waitFor(() -> sheet.gateways.size() == 2);
        return sheet;
    }

    private JsonObject activeSubscription() {
        return backend.store.userView(1).get("active_subscription").isJsonNull() ? null
                : backend.store.userView(1).getAsJsonObject("active_subscription");
    }

    @Test
    public void theCarouselComparesThePlansFromTheCheapestAndStartsOnTheRecommendedOne() {
        startSignedIn();
        PlansActivity plans = plansFromTheAccount();

        ViewPager2 pager = plans.findViewById(R.id.viewPagerPlans);
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Semanal", text(card(plans, 0), R.id.textPlanName));
        assertEquals("Premium", text(card(plans, 3), R.id.textPlanName));
        assertEquals(View.VISIBLE, card(plans, 3).findViewById(R.id.badgeRecommended).getVisibility());
        assertEquals(4, ((android.view.ViewGroup) plans.findViewById(R.id.dotsIndicator)).getChildCount());
    }

    @Test
    public void aSubscriberStartsOnTheCardOfTheirPlan() {
        JsonObject sub = new JsonObject();
        sub.addProperty("status", "active");
        sub.add("plan", Store.byId(backend.store.obj("plans").getAsJsonArray("plans"), 2));
        Store.byId(backend.store.arr("users"), 1).add("active_subscription", sub);
        startSignedIn();
        PlansActivity plans = open(PlansActivity.class);
        waitFor(() -> plans.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);

        int start = ((ViewPager2) plans.findViewById(R.id.viewPagerPlans)).getCurrentItem();
        assertEquals("Padrão", text(card(plans, start), R.id.textPlanName));
    }

    @Test
    public void moreThanTenPlansEachGetTheirCard() {
        JsonArray stored = backend.store.obj("plans").getAsJsonArray("plans");
        for (int id = 10; id <= 16; id++) {
            JsonObject plan = stored.get(0).getAsJsonObject().deepCopy();
            plan.addProperty("id", id);
            plan.addProperty("name", "Plano " + id);
            plan.addProperty("price", 40 + id);
            stored.add(plan);
        }
        startSignedIn();
        assertEquals("Plano 16", text(card(plansFromTheAccount(), 10), R.id.textPlanName));
    }

    @Test
    public void aPixSubscriptionWaitsUnpaidThenActivatesAndRestartsTheAppWhenPaid() {
        startSignedIn();
        PlansActivity plans = plansFromTheAccount();
        PaymentBottomSheet sheet = subscribe(plans, 1);
        assertEquals("Básico", text(sheet.requireView(), R.id.textPlanInfo));
        tapRow(sheet.recyclerGateways, 0);

        assertTrue(waitFor(() -> sheet.layoutPixContent.getVisibility() == View.VISIBLE));
        assertEquals("R$ 19,90", text(sheet.requireView(), R.id.textPixAmount));
        assertTrue(text(sheet.requireView(), R.id.textPixCopyPaste).startsWith("00020126br.gov.bcb.pix"));
        Intent service = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(DataSyncService.class.getName(), service.getComponent().getClassName());
        AppHost.idle(7000);
        assertTrue(waitFor(() -> backend.requests.contains("GET /api/subscriptions/" + sheet.pendingSubscriptionId + "/payment-status")));
        AppHost.idle(100);
        assertTrue(sheet.isPolling);
        assertNull(activeSubscription());

        Billing.markPaid(backend, "subscription", sheet.pendingSubscriptionId);
        AppHost.idle(7000);
        assertTrue(waitFor(() -> "Pagamento Confirmado!".equals(text(sheet.requireView(), R.id.textSuccessTitle))));
        assertEquals(1, activeSubscription().getAsJsonObject("plan").get("id").getAsInt());
        AppHost.idle(3500);
        Intent restart = nextScreen();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void whileThePaymentWaitsAnOngoingNotificationLeadsBackToThePlans() {
        startSignedIn();
        PlansActivity plans = plansFromTheAccount();
        PaymentBottomSheet sheet = subscribe(plans, 1);
        tapRow(sheet.recyclerGateways, 0);
        assertTrue(waitFor(() -> sheet.isPolling));
        Intent start = shadowOf(AppHost.app()).getNextStartedService();
        assertNotNull(start);

        DataSyncService service = Robolectric.buildService(DataSyncService.class, start).create().startCommand(0, 1).get();
        android.app.Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Aguardando pagamento…", shadowOf(n).getContentTitle());
        assertTrue((n.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(PlansActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(AppHost.app().getSystemService(NotificationManager.class).getNotificationChannel("cinevs_payment"));
    }

    @Test
    public void theCardAsksForCpfAndPhoneAndThenWaitsForTheCardIssuer() {
        startSignedIn();
        PaymentBottomSheet sheet = subscribe(plansFromTheAccount(), 2);
        tapRow(sheet.recyclerGateways, 1);
        View root = sheet.requireView();
        root.findViewById(R.id.btnConfirmFields).performClick();
        assertEquals("CPF inválido", ((EditText) root.findViewById(R.id.editCpf)).getError().toString());

        ((EditText) root.findViewById(R.id.editCpf)).setText("12345678909");
        ((EditText) root.findViewById(R.id.editPhone)).setText("11987654321");
        assertEquals("123.456.789-09", text(root, R.id.editCpf));
        root.findViewById(R.id.btnConfirmFields).performClick();
        assertTrue(waitFor(() -> "Pagamento Pendente".equals(text(root, R.id.textSuccessTitle))));
        assertNull(activeSubscription());
    }

    @Test
    public void aCouponLowersTheTotalAndAWrongOneIsRefused() {
        startSignedIn();
        PaymentBottomSheet sheet = subscribe(plansFromTheAccount(), 1);
        View root = sheet.requireView();
        EditText coupon = root.findViewById(R.id.editCouponCode);

        coupon.setText("natal2024");
        sheet.btnApplyCoupon.performClick();
        assertTrue(waitFor(() -> "Cupom inválido ou expirado.".equals(text(root, R.id.textCouponStatus))));
        assertEquals("R$ 19,90", text(root, R.id.textTotalPrice));

        coupon.setText(" bemvindo10 ");
        sheet.btnApplyCoupon.performClick();
        assertTrue(waitFor(() -> "Cupom aplicado".equals(text(root, R.id.textCouponStatus))));
        assertEquals("R$ 17,91", text(root, R.id.textTotalPrice));
        tapRow(sheet.recyclerGateways, 0);
        assertTrue(waitFor(() -> sheet.layoutPixContent.getVisibility() == View.VISIBLE));
        assertEquals("R$ 17,91", text(root, R.id.textPixAmount));
    }

    @Test
    public void theLiveChannelsOfTheAccountOfferTheChannelPlansWithExtraScreens() {
        startSignedIn();
        AccountFragment accountTab = new AccountFragment();
        AppCompatActivity main = tab(accountTab);
        main.findViewById(R.id.menuIptv).performClick();
        waitFor(() -> accountTab.getChildFragmentManager().findFragmentByTag("ChannelPlansBottomSheet") != null);
        ChannelPlansBottomSheet channels = (ChannelPlansBottomSheet)
                accountTab.getChildFragmentManager().findFragmentByTag("ChannelPlansBottomSheet");
        assertTrue(waitFor(() -> channels.recyclerPlans.getAdapter() != null));
        assertEquals(2, channels.recyclerPlans.getAdapter().getItemCount());

        waitFor(() -> channels.recyclerPlans.findViewHolderForAdapterPosition(0) != null);
        View padrao = channels.recyclerPlans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Padrão", text(padrao, R.id.txtPlanName));
        padrao.findViewById(R.id.btnAddScreen).performClick();
        padrao.findViewById(R.id.btnSubscribe).performClick();
        PaymentBottomSheet payment = sheet(main, "PaymentBottomSheet");
        assertEquals("Padrão • +1 tela(s) extra", text(payment.requireView(), R.id.textPlanInfo));
        tapRow(payment.recyclerGateways, 0);
        assertTrue(waitFor(() -> payment.layoutPixContent.getVisibility() == View.VISIBLE));
        assertEquals("R$ 36,90", text(payment.requireView(), R.id.textPixAmount));
    }

    @Test
    public void theVipAddOnOfTheCurrentPlanIsPaidByPixAndThenShowsAsIncluded() {
        paidSubscription(1);
        startSignedIn();
        AccountInfoActivity account = open(AccountInfoActivity.class);
        View buy = account.findViewById(R.id.btnVipAddon);
        assertTrue(waitFor(() -> buy.getVisibility() == View.VISIBLE));
        assertEquals("Adquirir Servidor VIP • R$ 9,90", text(account.getWindow().getDecorView(), R.id.btnVipAddon));

        buy.performClick();
        VipAddonBottomSheet sheet = sheet(account, "vip_addon");
        tapRow(sheet.recyclerGateways, 0);
        assertTrue(waitFor(() -> sheet.layoutPixContent.getVisibility() == View.VISIBLE));
        assertEquals("R$ 9,90", text(sheet.requireView(), R.id.textPixAmount));
        AppHost.idle(7000);
        assertTrue(waitFor(() -> backend.requests.contains("GET /api/subscriptions/vip-addon-status")));
        AppHost.idle(100);
        assertTrue(sheet.isPolling);

        JsonObject upgrade = backend.store.arr("subscriptions").get(1).getAsJsonObject();
        Billing.markPaid(backend, "subscription", upgrade.get("id").getAsLong());
        AppHost.idle(7000);
        assertTrue(waitFor(() -> "Servidor VIP Ativado!".equals(text(sheet.requireView(), R.id.textSuccessTitle))));
        assertTrue(activeSubscription().get("has_vip_addon").getAsBoolean());
    }
}
