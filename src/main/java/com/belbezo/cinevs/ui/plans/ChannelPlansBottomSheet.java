/*
 * Bottom sheet that fetches subscription plans from the backend, keeps only active plans with
 * channel access, and lists them in a vertical RecyclerView through ChannelPlanAdapter.
 * onViewCreated binds the views and starts loadPlans, whose callback swaps the progress bar for
 * either the list or an error text. The adapter is given this sheet, and openPayment passes the
 * chosen plan and extra slot count to a PaymentBottomSheet shown on the host activity.
 */
package com.belbezo.cinevs.ui.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ChannelPlanAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.Plan;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * BottomSheet que muestra los planes de suscripción.
 *
 * Uso:
 *   ChannelPlansBottomSheet sheet = ChannelPlansBottomSheet.newInstance();
 *   sheet.show(getSupportFragmentManager(), ChannelPlansBottomSheet.TAG);
 */
public class ChannelPlansBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "ChannelPlansBottomSheet";

    // ── Views ──────────────────────────────────────────────────────────────────
    public ProgressBar     progressPlans;
    /**
     * These view fields are null until onViewCreated binds them, and loadPlans and its callbacks
     * rely on that having happened.
     */
    public RecyclerView    recyclerPlans;
    public TextView        txtError;

    // ── Factory ────────────────────────────────────────────────────────────────

    public static ChannelPlansBottomSheet newInstance() {
        return new ChannelPlansBottomSheet();
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which happens after onCreate, so the
        // sheet takes BottomSheetDialogTheme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_channel_plans, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressPlans = view.findViewById(R.id.progressPlans);
        recyclerPlans = view.findViewById(R.id.recyclerPlans);
        txtError      = view.findViewById(R.id.txtError);

        recyclerPlans.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Loading starts only after all three views are bound, because loadPlans changes their
        // visibility straight away.
        loadPlans();
    }

    // ── Load from backend ──────────────────────────────────────────────────────

    private void loadPlans() {
        progressPlans.setVisibility(View.VISIBLE);
        recyclerPlans.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);

        ApiClient.enqueue(ApiClient.getService().getSubscriptionPlans(), new ApiClient.ApiCallback<List<Plan>>() {

            @Override
            public void onSuccess(List<Plan> plans) {
                // The response can arrive after the sheet was dismissed, and once it is detached
                // the views and the fragment's context are left untouched.
                if (!isAdded()) return;
                java.util.ArrayList<Plan> channelPlans = new java.util.ArrayList<>();
                if (plans != null) {
                    for (Plan plan : plans) {
                        // Null entries, inactive plans and plans without channel access are
                        // dropped, so a non-empty response can still end in the empty message.
                        if (plan != null && plan.isActive && plan.hasChannelAccess()) {
                            channelPlans.add(plan);
                        }
                    }
                }

                progressPlans.setVisibility(View.GONE);
                // An empty filtered list, including one from a null response, shows the
                // unavailable message and leaves the list hidden.
                if (channelPlans.isEmpty()) {
                    txtError.setText("Planes no disponibles");
                    txtError.setVisibility(View.VISIBLE);
                } else {
                    recyclerPlans.setVisibility(View.VISIBLE);
                    // A new adapter is built for each load, holding the filtered plans and a
                    // reference to this sheet.
                    recyclerPlans.setAdapter(new ChannelPlanAdapter(
                            channelPlans,
                            ChannelPlansBottomSheet.this));
                }
            }

            @Override
            public void onError(String message) {
                // This uses the same detachment guard as onSuccess, and the message from ApiClient
                // is appended after a fixed prefix.
                if (!isAdded()) return;
                progressPlans.setVisibility(View.GONE);
                txtError.setText("Error de conexión: " + message);
                txtError.setVisibility(View.VISIBLE);
            }
        });
    }

    // ── Navigation ─────────────────────────────────────────────────────────────

    public final void openPayment(Plan plan, int selectedExtraSlots) {
        FragmentActivity activity = getActivity();
        // Without a host activity there is no fragment manager to show the payment sheet on, so
        // the selection is dropped.
        if (activity == null) return;

        // The payment sheet goes on the activity's fragment manager, so it sits beside this sheet
        // rather than as its child fragment.
        PaymentBottomSheet.newInstance(plan, selectedExtraSlots)
                .show(activity.getSupportFragmentManager(), "PaymentBottomSheet");
    }
}
