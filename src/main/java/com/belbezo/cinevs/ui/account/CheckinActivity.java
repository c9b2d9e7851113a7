package com.belbezo.cinevs.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FeedAdapter$$ExternalSyntheticLambda4;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.requests.SubscribeRequest;
import com.belbezo.cinevs.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Planos que podem ser resgatados com os pontos do check-in diário. O resgate assina o plano pelo
 * gateway "points"; a resposta (WorkLauncherImpl 15) atualiza os pontos e refaz os cartões.
 */
public class CheckinActivity extends BaseActivity {

    private TextView txtPoints;
    private TextView txtEmpty;
    private ProgressBar progressLoading;
    private LinearLayout containerPlans;
    private final List<TextView> redeemButtons = new ArrayList<>();

    /** Plans that cost points; null until loaded. */
    public List<Plan> plansList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

        txtPoints = findViewById(R.id.txtPoints);
        txtEmpty = findViewById(R.id.txtEmpty);
        progressLoading = findViewById(R.id.progressLoading);
        containerPlans = findViewById(R.id.containerPlans);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        User user = AuthManager.getInstance().getUser();
        updatePointsDisplay(user != null ? user.points : 0);
        loadPlans();
    }

    @Override
    public void onAccentColorChanged(int color) {
        txtPoints.setTextColor(color);
    }

    public void updatePointsDisplay(int points) {
        txtPoints.setText(String.valueOf(points));
    }

    private void loadPlans() {
        progressLoading.setVisibility(View.VISIBLE);
        ApiClient.enqueue(ApiClient.getService().getSubscriptionPlans(), new ApiCallback<List<Plan>>() {
            @Override
            public void onSuccess(List<Plan> plans) {
                progressLoading.setVisibility(View.GONE);
                plansList = new ArrayList<>();
                if (plans != null) {
                    for (Plan plan : plans) {
                        if (plan.pointsCost > 0) plansList.add(plan);
                    }
                }
                buildPlanCards();
            }

            @Override
            public void onError(int code, String message) {
                showError(message != null ? message : "Erro ao carregar planos");
            }

            @Override
            public void onFailure(Throwable t) {
                showError("Falha de conexão");
            }
        });
    }

    private void showError(String message) {
        progressLoading.setVisibility(View.GONE);
        txtEmpty.setText(message);
        txtEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * One card per plan, with its points price and a redeem button that carries the plan.
     */
    public void buildPlanCards() {
        containerPlans.removeAllViews();
        redeemButtons.clear();
        txtEmpty.setText("Nenhum plano disponível para resgate");
        txtEmpty.setVisibility(plansList.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Plan plan : plansList) {
            View card = inflater.inflate(R.layout.item_checkin_plan, containerPlans, false);
            ((TextView) card.findViewById(R.id.txtPlanName)).setText(plan.name);
            ((TextView) card.findViewById(R.id.txtPlanCost)).setText(plan.pointsCost + " pontos");
            TextView btnRedeem = card.findViewById(R.id.btnRedeem);
            btnRedeem.setTag(plan);
            btnRedeem.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(this, btnRedeem, 18));
            redeemButtons.add(btnRedeem);
            containerPlans.addView(card);
        }
        refreshRedeemButtons();
    }

    /**
     * A plan can be redeemed only while the user's points cover its price.
     */
    public void refreshRedeemButtons() {
        User user = AuthManager.getInstance().getUser();
        int points = user != null ? user.points : 0;
        int accent = ThemeManager.getInstance().currentAccent;
        for (TextView button : redeemButtons) {
            boolean affordable = points >= ((Plan) button.getTag()).pointsCost;
            button.setEnabled(affordable);
            button.setAlpha(affordable ? 1f : 0.5f);
            button.setBackgroundTintList(android.content.res.ColorStateList.valueOf(accent));
        }
    }

    private void redeemPlan(TextView button) {
        Plan plan = (Plan) button.getTag();
        button.setEnabled(false);
        ApiClient.enqueue(ApiClient.getService().subscribe(new SubscribeRequest(plan.id, "points")),
                new WorkLauncherImpl(this, button, 15));
    }

    public static void $r8$lambda$unWI809J7_6qzt21cFTmLbs1_0g(CheckinActivity activity, TextView button, View view) {
        activity.redeemPlan(button);
    }
}
