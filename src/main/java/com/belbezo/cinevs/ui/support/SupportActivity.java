/*
 * Shows the support screen: a list of FAQs grouped by category and the user's support tickets.
 * onCreate binds the views and sets up insets, the ticket list and listeners, then asks the server
 * whether support is available. That answer decides whether tickets load or the no-access panel
 * appears; FAQs load in every case. Tickets live in the activity's `tickets` list, which the
 * nested adapter reads by position, so loadTickets refills that list before notifying the adapter.
 * Coming back with RESULT_OK from the new-ticket or ticket-detail screen reloads the tickets.
 */
package com.belbezo.cinevs.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.Faq;
import com.belbezo.cinevs.models.SupportTicket;
import com.belbezo.cinevs.models.responses.FaqsResponse;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity de suporte e FAQs.
 * Verifica acesso ao suporte.
 * Exibe FAQs agrupados por categoria com expansão/colapso.
 * Lista tickets de suporte com status coloridos.
 */
public class SupportActivity extends BaseActivity {

    /**
     * Request codes for the two child screens. onActivityResult treats both the same way and
     * reloads the ticket list.
     */
    private static final int REQUEST_NEW_TICKET = 1001;
    private static final int REQUEST_TICKET_DETAIL = 1002;

    // FAQ views
    public ShimmerFrameLayout shimmerFaqs;
    private LinearLayout layoutFaqs;
    public TextView textFaqEmpty;

    // Tickets
    private MaterialButton btnNewTicket;
    ShimmerFrameLayout shimmerTickets;
    RecyclerView recyclerTickets;
    LinearLayout layoutTicketsEmpty;

    // No access view
    private LinearLayout layoutNoAccess;

    // Data
    final List<SupportTicket> tickets = new ArrayList<>();
    /**
     * Created in setupRecyclerView. It holds no data of its own: it reads `tickets` above, so the
     * list must be changed before notifyDataSetChanged is called.
     */
    TicketAdapter ticketAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. bindViews must fill the fields before the inset, RecyclerView and
        // listener setup use them. The access check runs last because its callbacks touch views
        // and the adapter.
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        setContentView(R.layout.activity_support);

        bindViews();
        applyWindowInsets();
        setupRecyclerView();
        setupListeners();
        checkAccessAndLoad();
    }

    @Override
    public void onAccentColorChanged(int newAccent) {
        // Forces every ticket row to rebind. The null check covers a call that arrives before
        // setupRecyclerView has created the adapter.
        if (ticketAdapter != null) ticketAdapter.notifyDataSetChanged();
    }

    private void setupEdgeToEdge() {
        // Lets content draw behind the system bars. applyWindowInsets then pads the toolbar so it
        // does not sit under the status bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        // Passing false asks for light bar icons, which suit a dark background.
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);
    }

    private void bindViews() {
        shimmerFaqs = findViewById(R.id.shimmerFaqs);
        layoutFaqs = findViewById(R.id.layoutFaqs);
        textFaqEmpty = findViewById(R.id.textFaqEmpty);
        btnNewTicket = findViewById(R.id.btnNewTicket);
        shimmerTickets = findViewById(R.id.shimmerTickets);
        recyclerTickets = findViewById(R.id.recyclerTickets);
        layoutTicketsEmpty = findViewById(R.id.layoutTicketsEmpty);
        layoutNoAccess = findViewById(R.id.layoutNoAccess);
    }

    public static WindowInsetsCompat $r8$lambda$zt_Uamo2OgmsK3wz4wk05R9Wogw(View v, WindowInsetsCompat insets) {
        v.setPadding(v.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }

    public static void $r8$lambda$bxCGFrp_QLjgv7y1CI6Yaaokk0I(TextView textAnswer, ImageView iconExpand, View v) {
        boolean isExpanded = textAnswer.getVisibility() == View.VISIBLE;
        textAnswer.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        iconExpand.animate().rotation(isExpanded ? 0 : 180).setDuration(200).start();
    }

    private void applyWindowInsets() {
        View topBar = findViewById(R.id.toolbar);
        // Sets the toolbar's top padding to the status bar height on every inset dispatch and
        // keeps the other three paddings. The insets are returned unconsumed so other views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(topBar, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            v.setPadding(v.getPaddingLeft(), bars.top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
    }

    private void setupRecyclerView() {
        ticketAdapter = new TicketAdapter(this);
        recyclerTickets.setLayoutManager(new LinearLayoutManager(this));
        recyclerTickets.setAdapter(ticketAdapter);
    }

    private void setupListeners() {
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        // The result returns through onActivityResult with REQUEST_NEW_TICKET, which triggers a
        // reload on RESULT_OK.
        btnNewTicket.setOnClickListener(v -> {
            Intent intent = new Intent(this, NewTicketActivity.class);
            startActivityForResult(intent, REQUEST_NEW_TICKET);
        });
    }

    // ==================== ACCESS CHECK ====================

    private void checkAccessAndLoad() {
        // Tickets are hidden only when the server answers and denies access. On an HTTP error or a
        // network failure the screen loads tickets and FAQs as if access were granted.
        ApiClient.enqueue(ApiClient.getService().getSupportAccess(), new ApiCallback<com.belbezo.cinevs.models.responses.SupportAccessResponse>() {
            @Override
            public void onSuccess(com.belbezo.cinevs.models.responses.SupportAccessResponse data) {
                // Both flags must be true. For example, supportEnabled true with canAccess false
                // takes the no-access branch.
                if (data.supportEnabled && data.canAccess) {
                    loadFaqs();
                    loadTickets();
                } else {
                    showNoAccess();
                    loadFaqs(); // FAQs are shown even without access
                }
            }
            @Override
            public void onError(int statusCode, String message) {
                // On error, load FAQs and tickets anyway
                loadFaqs();
                loadTickets();
            }
            @Override
            public void onFailure(Throwable t) {
                loadFaqs();
                loadTickets();
            }
        });
    }

    /**
     * Hides every ticket view, including the shimmer. loadTickets is not called on this path, so
     * nothing makes them visible again.
     */
    final void showNoAccess() {
        layoutNoAccess.setVisibility(View.VISIBLE);
        btnNewTicket.setVisibility(View.GONE);
        recyclerTickets.setVisibility(View.GONE);
        layoutTicketsEmpty.setVisibility(View.GONE);
        shimmerTickets.setVisibility(View.GONE);
    }

    // ==================== FAQs ====================

    final void loadFaqs() {
        // Resets the FAQ area before the request. removeAllViews keeps a repeated call from
        // stacking a second copy of the FAQs under the first.
        shimmerFaqs.setVisibility(View.VISIBLE);
        shimmerFaqs.startShimmer();
        layoutFaqs.removeAllViews();
        textFaqEmpty.setVisibility(View.GONE);

        // The response goes to `zzs`, built with this activity and 13.
        ApiClient.enqueue(ApiClient.getService().getFaqs(), new com.belbezo.cinevs.utils.zzs(this, 13));
    }

    /**
     * Only appends to layoutFaqs and never clears it; clearing is left to loadFaqs. A group with a
     * null or empty category gets no header, and a group with null items adds only its header.
     */
    public final void populateFaqs(List<FaqsResponse.FaqGroup> groups) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (FaqsResponse.FaqGroup group : groups) {
            // Category header
            if (group.category != null && !group.category.isEmpty()) {
                TextView catLabel = new TextView(this);
                catLabel.setText(group.category);
                catLabel.setTextColor(getResources().getColor(R.color.text_secondary));
                catLabel.setTextSize(13f);
                catLabel.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not dp.
                lp.setMargins(4, 16, 0, 8);
                catLabel.setLayoutParams(lp);
                layoutFaqs.addView(catLabel);
            }

            // FAQ items
            if (group.items != null) {
                for (Faq faq : group.items) {
                    // Passing the parent gives the row its layout params from the XML.
                    // attachToRoot is false because the next lines add the row themselves.
                    View itemView = inflater.inflate(R.layout.item_faq, layoutFaqs, false);
                    bindFaqItem(itemView, faq);
                    layoutFaqs.addView(itemView);
                }
            }
        }
    }

    private void bindFaqItem(View itemView, Faq faq) {
        TextView textQuestion = itemView.findViewById(R.id.textQuestion);
        TextView textAnswer = itemView.findViewById(R.id.textAnswer);
        ImageView iconExpand = itemView.findViewById(R.id.iconExpand);
        View layoutHeader = itemView.findViewById(R.id.layoutFaqHeader);

        textQuestion.setText(faq.question);
        textAnswer.setText(faq.answer);

        // The answer's visibility is the only expand state. Whatever visibility the layout gives
        // textAnswer is the starting point: a collapsed item opens and rotates the icon to 180,
        // and the next tap hides it and rotates back to 0.
        layoutHeader.setOnClickListener(v -> {
            boolean isExpanded = textAnswer.getVisibility() == View.VISIBLE;
            textAnswer.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            iconExpand.animate().rotation(isExpanded ? 0 : 180).setDuration(200).start();
        });
    }

    // ==================== TICKETS ====================

    final void loadTickets() {
        // Shows the shimmer and hides both the list and the empty view while the request runs.
        shimmerTickets.setVisibility(View.VISIBLE);
        shimmerTickets.startShimmer();
        recyclerTickets.setVisibility(View.GONE);
        layoutTicketsEmpty.setVisibility(View.GONE);

        // Makes one request with argument 1; no further calls are made for more results.
        ApiClient.enqueue(ApiClient.getService().getSupportTickets(1), new ApiCallback<PaginatedResponse<SupportTicket>>() {
            @Override
            public void onSuccess(PaginatedResponse<com.belbezo.cinevs.models.SupportTicket> response) {
                shimmerTickets.stopShimmer();
                shimmerTickets.setVisibility(View.GONE);

                // Clearing first makes a reload replace the old tickets rather than add to them. A
                // null `data` leaves the list empty, which leads to the empty state.
                tickets.clear();
                if (response.data != null) tickets.addAll(response.data);

                if (tickets.isEmpty()) {
                    layoutTicketsEmpty.setVisibility(View.VISIBLE);
                    recyclerTickets.setVisibility(View.GONE);
                } else {
                    layoutTicketsEmpty.setVisibility(View.GONE);
                    recyclerTickets.setVisibility(View.VISIBLE);
                    // Only the non-empty branch notifies. The empty branch hides the RecyclerView
                    // instead.
                    ticketAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(int statusCode, String message) {
                // An error shows the same empty view as having no tickets. `tickets` keeps its
                // previous contents.
                shimmerTickets.stopShimmer();
                shimmerTickets.setVisibility(View.GONE);
                layoutTicketsEmpty.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFailure(Throwable t) {
                shimmerTickets.stopShimmer();
                shimmerTickets.setVisibility(View.GONE);
                layoutTicketsEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code does nothing.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_NEW_TICKET || requestCode == REQUEST_TICKET_DETAIL)) {
            loadTickets();
        }
    }

    // ==================== UTILS ====================

    /**
     * Formata data para exibição amigável.
     */
    final String formatDate(String isoDate) {
        // A null input gives an empty string.
        if (isoDate == null) return "";
        try {
            // The first pattern reads the fraction as milliseconds; six fraction digits are cut to
            // three first. The fallback below handles timestamps with no fraction. Input is UTC.
            // Output is day, Portuguese short month name, then four-digit year.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            input.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy", new Locale("pt", "BR"));
            // The regex trims six fraction digits to three. For example, ".123456Z" becomes
            // ".123Z", while ".123Z" matches nothing and stays the same.
            Date date = input.parse(isoDate.replaceFirst("(\\.\\d{3})\\d{3}Z$", "$1Z"));
            if (date != null) return output.format(date);
        } catch (ParseException e) {
            // Try without microseconds
            try {
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                input.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy", new Locale("pt", "BR"));
                Date date = input.parse(isoDate);
                if (date != null) return output.format(date);
            } catch (ParseException ignored) {}
        }
        // Reached when both patterns fail, such as a timestamp with a "+00:00" offset instead of
        // "Z". The raw string is then shown as it is.
        return isoDate;
    }

    // ==================== TICKET ADAPTER ====================

    public static final class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketVH> {

        /**
         * The adapter keeps the activity so it can read `tickets`, format dates and start the
         * detail screen, whose result then comes back to that activity.
         */
        final SupportActivity activity;

        public TicketAdapter(SupportActivity activity) {
            this.activity = activity;
        }

        @Override
        public TicketVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_support_ticket, parent, false);
            return new TicketVH(view);
        }

        @Override
        public void onBindViewHolder(TicketVH holder, int position) {
            // The position indexes the activity's list directly, so it must match the size
            // returned by getItemCount.
            SupportTicket ticket = activity.tickets.get(position);

            holder.textSubject.setText(ticket.subject);
            holder.textStatus.setText(ticket.getStatusLabel());
            holder.textStatus.setTextColor(ticket.getStatusColor());

            // Indicator color
            holder.viewStatusIndicator.getBackground().setTint(ticket.getStatusColor());

            // Date
            String date = activity.formatDate(ticket.createdAt);
            holder.textDate.setText(date);

            // The listener is set again on each bind and captures this row's ticket, so a recycled
            // row opens the ticket it now shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, TicketDetailActivity.class);
                intent.putExtra(TicketDetailActivity.EXTRA_TICKET_ID, ticket.id);
                // Starting from the activity sends the result to its onActivityResult with
                // REQUEST_TICKET_DETAIL.
                activity.startActivityForResult(intent, REQUEST_TICKET_DETAIL);
            });
        }

        @Override
        public int getItemCount() {
            return activity.tickets.size();
        }

        public static final class TicketVH extends RecyclerView.ViewHolder {
            public final View viewStatusIndicator;
            public final TextView textSubject, textStatus, textDate;

            public TicketVH(View itemView) {
                super(itemView);
                // Each inflated row looks up its views once here, so binding does not repeat the
                // lookups.
                viewStatusIndicator = itemView.findViewById(R.id.viewStatusIndicator);
                textSubject = itemView.findViewById(R.id.textSubject);
                textStatus = itemView.findViewById(R.id.textStatus);
                textDate = itemView.findViewById(R.id.textDate);
            }
        }
    }
}
