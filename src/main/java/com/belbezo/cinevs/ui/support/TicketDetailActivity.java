/*
 * Shows one support ticket as a chat. It loads the ticket by the id from the launching intent,
 * fills the message list the adapter renders, then polls the same ticket every five seconds to
 * append unseen messages. Polling stops when the screen pauses or the ticket closes. Text messages
 * are appended when the server replies, while image messages are first copied to a cache file and
 * shown at once as a placeholder row that the reply later replaces or removes. A change flag makes
 * leaving the screen return RESULT_OK to the caller.
 */
package com.belbezo.cinevs.ui.support;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.SupportMessage;
import com.belbezo.cinevs.models.SupportTicket;
import com.belbezo.cinevs.models.requests.SendMessageRequest;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.belbezo.cinevs.utils.DurationKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TicketDetailActivity extends BaseActivity {

    /**
     * Keys the caller uses to pass the ticket id and an optional subject, which is shown before
     * the ticket loads.
     */
    public static final String EXTRA_TICKET_ID      = "extra_ticket_id";
    public static final String EXTRA_TICKET_SUBJECT = "extra_ticket_subject";

    /**
     * Each poll is posted this long after the previous run, and the first one this long after
     * startPolling.
     */
    private static final long POLL_INTERVAL_MS  = 5000L;
    private static final int  VIEW_TYPE_USER    = 0;
    private static final int  VIEW_TYPE_STAFF   = 1;

    private long    ticketId;
    /**
     * Read by startPolling. It is cleared when the ticket closes here or on the server, and either
     * case also hides the input bar.
     */
    public boolean  ticketOpen         = true;
    /**
     * Set after a send, a close, a remote close or newly polled messages; both back paths turn it
     * into RESULT_OK.
     */
    private boolean hasChanges         = false;
    /**
     * Holds the image that was picked but not yet sent; clearImagePreview clears it, including
     * right after an image send starts.
     */
    private Uri     selectedImageUri   = null;
    /**
     * Keeps onResume from starting polling before loadTicket has filled the list; loadTicket
     * starts polling itself on success.
     */
    private boolean initialLoadDone    = false;

    // ── Views ────────────────────────────────────────────────────────────────
    TextView                           textSubject;
    TextView                           textStatus;
    ImageButton                        btnCloseTicket;
    RecyclerView                       recyclerMessages;
    private LinearLayout               layoutInput;
    private LinearLayout               layoutClosed;
    public EditText editMessage;
    public ImageButton btnSend;
    public ImageButton btnAttachImage;
    ShimmerFrameLayout                 shimmerMessages;
    private FrameLayout               layoutImagePreview;
    private ImageView                 imgPreview;
    private ImageButton               btnRemoveImage;

    // ── Data ─────────────────────────────────────────────────────────────────
    public TicketDetailActivity$MessageAdapter messageAdapter;
    /**
     * Shared with the adapter, which reads it directly, so every change here must be followed by a
     * notify call on messageAdapter at the same positions.
     */
    public final List<SupportMessage> messages        = new ArrayList<>();

    // ── Polling ──────────────────────────────────────────────────────────────
    public final Handler pollHandler  = new Handler(Looper.getMainLooper());
    /**
     * Prevents posting the runnable twice and lets an already queued run see that polling was
     * stopped.
     */
    public boolean       isPolling    = false;

    // Busca novas mensagens e reagenda enquanto o polling estiver ativo
    private final Runnable pollRunnable = new Runnable() {
        @Override public void run() {
            // Checked first, so a stopped poll neither fetches nor reposts itself.
            if (!isPolling) return;
            pollMessages();
            // The next run is posted as soon as this one has sent its request, without waiting for
            // the reply.
            pollHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    // ── Launcher de imagem ───────────────────────────────────────────────────
    private final androidx.activity.result.ActivityResultLauncher<Intent> imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    if (uri != null) {
                        selectedImageUri = uri;
                        showImagePreview(uri);
                    }
                }
            });

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawing behind the system bars is switched on here, which is why applyWindowInsets pads
        // the toolbar and bottom bar by hand.
        setupEdgeToEdge();
        setContentView(R.layout.activity_ticket_detail);

        // A missing id falls back to -1 and is still sent to the server unchanged.
        ticketId = getIntent().getLongExtra(EXTRA_TICKET_ID, -1L);
        String subject = getIntent().getStringExtra(EXTRA_TICKET_SUBJECT);

        // Views must be bound before the insets, adapter and listeners that use them are set up.
        bindViews();
        applyWindowInsets();
        setupRecycler();
        setupListeners();

        // The intent's subject fills the header at once, and loadTicket later overwrites it with
        // the server's subject.
        if (subject != null) textSubject.setText(subject);

        applySendButtonAccent();
        loadTicket();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On returning from another screen, polling restarts here; startPolling itself skips a
        // closed ticket.
        if (initialLoadDone) startPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    public void onDestroy() {
        stopPolling();
        // Also drops any other message still queued on the handler, not just the poll runnable.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override public void onAccentColorChanged(int color) {
        btnSend.setBackgroundTintList(ColorStateList.valueOf(color));
        // Rebinding every row lets user bubbles pick up the new accent and its matching text
        // colors.
        if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
    }

    @Override public void onBackPressed() {
        // Tells the caller the ticket changed so it can refresh; an unchanged visit leaves the
        // default result.
        if (hasChanges) setResult(RESULT_OK);
        super.onBackPressed();
    }

    // ── Setup ────────────────────────────────────────────────────────────────

    private void setupEdgeToEdge() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat ctrl =
                new WindowInsetsControllerCompat(getWindow(),
                        getWindow().getDecorView());
        // ícones claros nas barras do sistema
        ctrl.setAppearanceLightStatusBars(false);
        ctrl.setAppearanceLightNavigationBars(false);
    }

    private void bindViews() {
        textSubject        = findViewById(R.id.textSubject);
        textStatus         = findViewById(R.id.textStatus);
        btnCloseTicket     = findViewById(R.id.btnCloseTicket);
        recyclerMessages   = findViewById(R.id.recyclerMessages);
        layoutInput        = findViewById(R.id.layoutInput);
        layoutClosed       = findViewById(R.id.layoutClosed);
        editMessage        = findViewById(R.id.editMessage);
        btnSend            = findViewById(R.id.btnSend);
        btnAttachImage     = findViewById(R.id.btnAttachImage);
        shimmerMessages    = findViewById(R.id.shimmerMessages);
        layoutImagePreview = findViewById(R.id.layoutImagePreview);
        imgPreview         = findViewById(R.id.imgPreview);
        btnRemoveImage     = findViewById(R.id.btnRemoveImage);
    }

    public static WindowInsetsCompat $r8$lambda$sx_HSkJCUCSJ3YrZKNMy_9FiDsw(View v, WindowInsetsCompat insets) {
        v.setPadding(v.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }

    public static WindowInsetsCompat $r8$lambda$hCZ1CGnFdrYfMg5_Zo9r65u21qA(View v, WindowInsetsCompat insets) {
        v.setPadding(0, 0, 0, Math.max(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom));
        return insets;
    }

    public static void $r8$lambda$bRH5ehc4HvHT0jt9cqeBNRwmqNU(TicketDetailActivity activity, androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            activity.selectedImageUri = result.getData().getData();
            activity.showImagePreview(activity.selectedImageUri);
        }
    }

    private void applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.toolbar), (v, insets) -> {
            // The toolbar takes the status bar height as top padding and keeps its side and bottom
            // padding.
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.bottomContainer), (v, insets) -> {
            // ← pega o MAIOR entre nav bar e IME (quando teclado sobe, vence o IME)
            int navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            int ime    = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            // Example: a 48 px navigation bar with an 800 px keyboard open gives 800 px of
            // padding, and 48 px once the keyboard closes.
            v.setPadding(0, 0, 0, Math.max(navBar, ime));
            return insets;
        });
    }

    private void setupRecycler() {
        messageAdapter = new TicketDetailActivity$MessageAdapter(this);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pinned to the bottom, as in a chat.
        lm.setStackFromEnd(true);
        recyclerMessages.setLayoutManager(lm);
        recyclerMessages.setAdapter(messageAdapter);
    }

    private void setupListeners() {
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            // Applies the same result rule as onBackPressed to the toolbar back button.
            if (hasChanges) setResult(RESULT_OK);
            finish();
        });

        btnSend.setOnClickListener(v -> sendMessage());
        btnCloseTicket.setOnClickListener(v -> closeTicket());
        btnAttachImage.setOnClickListener(v -> pickImage());
        btnRemoveImage.setOnClickListener(v -> clearImagePreview());
    }

    private void applySendButtonAccent() {
        btnSend.setBackgroundTintList(
                ColorStateList.valueOf(ThemeManager.getInstance().currentAccent));
    }

    // ── Load ticket ──────────────────────────────────────────────────────────

    private void loadTicket() {
        // The shimmer stands in for the list until the first response arrives.
        shimmerMessages.setVisibility(View.VISIBLE);
        shimmerMessages.startShimmer();
        recyclerMessages.setVisibility(View.GONE);

        ApiClient.enqueue(ApiClient.getService().getSupportTicket(ticketId), new ApiCallback<SupportTicket>() {
            @Override public void onSuccess(SupportTicket ticket) {
                shimmerMessages.stopShimmer();
                shimmerMessages.setVisibility(View.GONE);
                recyclerMessages.setVisibility(View.VISIBLE);

                textSubject.setText(ticket.subject);
                textStatus.setText(ticket.getStatusLabel());
                textStatus.setTextColor(ticket.getStatusColor());

                ticketOpen = ticket.isOpen();
                // Swaps the input bar and the closed notice to match the ticket's state.
                updateInputVisibility();
                if (!ticketOpen) btnCloseTicket.setVisibility(View.GONE);

                // The whole list is replaced, so a full data-set notify is used rather than range
                // updates.
                messages.clear();
                if (ticket.messages != null) messages.addAll(ticket.messages);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();

                // Marked done before polling starts, so later onResume calls can restart it;
                // startPolling still does nothing for a closed ticket.
                initialLoadDone = true;
                startPolling();
            }

            @Override public void onError(int code, String message) {
                shimmerMessages.stopShimmer();
                // On error the list stays hidden and polling never starts, because initialLoadDone
                // stays false.
                shimmerMessages.setVisibility(View.GONE);
                DurationKt.show(TicketDetailActivity.this, 1, "Erro ao carregar ticket");
            }

            @Override public void onFailure(Throwable t) {
                shimmerMessages.stopShimmer();
                shimmerMessages.setVisibility(View.GONE);
                DurationKt.show(TicketDetailActivity.this, 1, "Falha de conexão");
            }
        });
    }

    // ── Polling ──────────────────────────────────────────────────────────────

    final void startPolling() {
        // Returns early while already polling, so a second call never queues a second runnable,
        // and also returns early for a closed ticket.
        if (isPolling || !ticketOpen) return;
        isPolling = true;
        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    final void stopPolling() {
        isPolling = false;
        // Removes only the queued poll runnable; a request already sent can still answer and
        // update the list.
        pollHandler.removeCallbacks(pollRunnable);
    }

    public final void pollMessages() {
        ApiClient.enqueue(ApiClient.getService().getSupportTicket(ticketId), new ApiCallback<SupportTicket>() {
            @Override public void onSuccess(SupportTicket ticket) {
                // A reply without a message list is ignored entirely, including any status change
                // it carries.
                if (ticket.messages == null) return;

                // Atualiza status do ticket se mudou
                if (!ticket.isOpen() && ticketOpen) {
                    ticketOpen = false;
                    updateInputVisibility();
                    btnCloseTicket.setVisibility(View.GONE);
                    textStatus.setText(ticket.getStatusLabel());
                    textStatus.setTextColor(ticket.getStatusColor());
                    stopPolling();
                    hasChanges = true;
                }

                // Só pega mensagens cujos IDs ainda não estão na lista atual
                Set<Long> existingIds = new HashSet<>();
                for (SupportMessage m : messages) {
                    if (m.id > 0) existingIds.add(m.id);
                }

                // Measured before inserting, so the list scrolls to new messages only when the
                // user was already near the end.
                boolean wasAtBottom = isRecyclerAtBottom();

                List<SupportMessage> newMessages = new ArrayList<>();
                for (SupportMessage msg : ticket.messages) {
                    if (!existingIds.contains(msg.id)) {
                        newMessages.add(msg);
                    }
                }

                if (!newMessages.isEmpty()) {
                    messages.addAll(newMessages);
                    // Example: with 10 rows and 3 new ones, the inserted range starts at 10 and
                    // holds 3 items.
                    messageAdapter.notifyItemRangeInserted(
                            messages.size() - newMessages.size(), newMessages.size());
                    if (wasAtBottom) scrollToBottom();
                    hasChanges = true;
                }
            }

            @Override public void onError(int code, String message) { /* silently ignore polling errors */ }
            @Override public void onFailure(Throwable t) { /* silently ignore polling errors */ }
        });
    }

    final boolean isRecyclerAtBottom() {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerMessages.getLayoutManager();
        // Treating no layout manager or no messages as the bottom means the first messages always
        // scroll into view.
        if (lm == null || messages.isEmpty()) return true;
        int lastPos = lm.findLastCompletelyVisibleItemPosition();
        // "Near the end" counts as bottom: with 10 messages, a last fully visible position of 8 or
        // 9 qualifies, while -1 (no row fully visible) does not.
        return lastPos >= messages.size() - 2;
    }

    final void scrollToBottom() {
        if (!messages.isEmpty()) {
            // Posted so the scroll runs after the adapter change is laid out; an empty list is
            // skipped because position -1 is invalid.
            recyclerMessages.post(() ->
                    recyclerMessages.smoothScrollToPosition(messages.size() - 1));
        }
    }

    // ── Enviar mensagem ──────────────────────────────────────────────────────

    private void sendMessage() {
        // Whitespace-only text counts as empty, and an image can be sent with no text.
        String text = editMessage.getText().toString().trim();

        boolean hasImage = selectedImageUri != null;

        if (TextUtils.isEmpty(text) && !hasImage) return;

        // Desabilita input durante envio
        btnSend.setEnabled(false);
        // Each outcome re-enables these three controls, through onMessageSent, onSendError or the
        // image upload callbacks.
        editMessage.setEnabled(false);
        btnAttachImage.setEnabled(false);

        if (hasImage) {
            sendMessageWithImage(text, selectedImageUri);
        } else {
            sendTextMessage(text);
        }
    }

    private void sendMessageWithImage(String text, Uri imageUri) {
        // The upload needs a real file, so the picked content is first copied into the cache. A
        // failed copy ends the send before any placeholder is added.
        File file = copyUriToTempFile(imageUri);
        if (file == null) {
            onSendError("Erro ao processar imagem");
            return;
        }

        // ── Otimismo visual: insere placeholder na lista imediatamente ──
        SupportMessage placeholder = new SupportMessage();
        placeholder.message      = TextUtils.isEmpty(text) ? "" : text;
        placeholder.isStaff      = false;
        placeholder.isUploading  = true;
        // isUploading makes the adapter dim this row and show a spinner over the local image.
        placeholder.localImageUri = imageUri.toString();
        // This timestamp has no fractional seconds, so formatTime reads it with its second
        // pattern.
        java.text.SimpleDateFormat nowFormat = new java.text.SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        nowFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        placeholder.createdAt = nowFormat.format(new java.util.Date());

        messages.add(placeholder);
        // The callbacks use this captured index to replace or remove the placeholder.
        int insertedPos = messages.size() - 1;
        messageAdapter.notifyItemInserted(insertedPos);
        scrollToBottom();

        // Limpa o campo
        editMessage.setText("");
        // The preview and text field are cleared at once. imageUri was already captured, so
        // clearing selectedImageUri does not affect this upload.
        clearImagePreview();

        RequestBody messageBody = RequestBody.create(
                MediaType.parse("text/plain"),
                TextUtils.isEmpty(text) ? "" : text);

        String mimeType = getContentResolver().getType(imageUri);
        // Fallback used when the resolver reports no type.
        if (mimeType == null) mimeType = "image/jpeg";
        RequestBody fileBody  = RequestBody.create(MediaType.parse(mimeType), file);
        MultipartBody.Part imagePart =
                MultipartBody.Part.createFormData("image", file.getName(), fileBody);

        ApiClient.enqueue(ApiClient.getService().sendTicketMessageWithImage(ticketId, messageBody, imagePart),
                new ApiCallback<SupportMessage>() {
                    @Override public void onSuccess(SupportMessage message) {
                        // The temp file is deleted on every outcome of the upload.
                        file.delete();

                        // Troca o placeholder pela mensagem real
                        btnSend.setEnabled(true);
                        editMessage.setEnabled(true);
                        btnAttachImage.setEnabled(true);
                        editMessage.setText("");
                        clearImagePreview();

                        // A poll may already have appended the saved message by id while the
                        // upload ran; in that case the placeholder is dropped so no duplicate row
                        // appears.
                        if (containsMessage(message)) {
                            messages.remove(insertedPos);
                            messageAdapter.notifyItemRemoved(insertedPos);
                        } else {
                            messages.set(insertedPos, message);
                            messageAdapter.notifyItemChanged(insertedPos);
                        }
                        scrollToBottom();

                        hasChanges = true;
                    }
                    @Override public void onError(int code, String msg) {
                        // Remove o placeholder de upload em caso de erro
                        file.delete();
                        messages.remove(insertedPos);
                        messageAdapter.notifyItemRemoved(insertedPos);
                        onSendError("Erro ao enviar mensagem");
                    }
                    @Override public void onFailure(Throwable t) {
                        file.delete();
                        messages.remove(insertedPos);
                        messageAdapter.notifyItemRemoved(insertedPos);
                        onSendError("Falha de conexão");
                    }
                });
    }

    private void sendTextMessage(String text) {
        // On this text-only path no placeholder is shown; the row is added when the server
        // answers.
        SendMessageRequest req = new SendMessageRequest(text);
        ApiClient.enqueue(ApiClient.getService().sendTicketMessage(ticketId, req), new ApiCallback<SupportMessage>() {
            @Override public void onSuccess(SupportMessage message) {
                onMessageSent(message);
            }
            @Override public void onError(int code, String msg) {
                onSendError("Erro ao enviar mensagem");
            }
            @Override public void onFailure(Throwable t) {
                onSendError("Falha de conexão");
            }
        });
    }

    final void onMessageSent(SupportMessage message) {
        btnSend.setEnabled(true);
        editMessage.setEnabled(true);
        btnAttachImage.setEnabled(true);
        editMessage.setText("");
        clearImagePreview();

        // Skipped when a poll has already added the same message.
        if (!containsMessage(message)) {
            messages.add(message);
            messageAdapter.notifyItemInserted(messages.size() - 1);
        }
        scrollToBottom();
        hasChanges = true;
    }

    private boolean containsMessage(SupportMessage message) {
        for (SupportMessage m : messages) {
            // Matches by id only, skips the same instance, and never matches a row whose id is not
            // positive.
            if (m != message && m.id > 0 && java.util.Objects.equals(m.id, message.id)) return true;
        }
        return false;
    }

    public final void onSendError(String msg) {
        btnSend.setEnabled(true);
        editMessage.setEnabled(true);
        btnAttachImage.setEnabled(true);
        // Leaves the input field as it is, so for a text send the typed text stays available for
        // another try.
        DurationKt.show(this, 1, msg);
    }

    // ── Imagem ───────────────────────────────────────────────────────────────

    private void pickImage() {
        // GET_CONTENT with the openable category limits results to items the resolver can stream,
        // which copyUriToTempFile needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The result comes back through imagePickerLauncher.
        imagePickerLauncher.launch(Intent.createChooser(intent, "Selecionar imagem"));
    }

    private void showImagePreview(Uri uri) {
        layoutImagePreview.setVisibility(View.VISIBLE);
        Glide.with(this).load(uri).centerCrop().into(imgPreview);
    }

    private void clearImagePreview() {
        // Also used as the reset after a send starts or finishes, so the next send carries no
        // image unless one is picked again.
        selectedImageUri = null;
        layoutImagePreview.setVisibility(View.GONE);
        imgPreview.setImageDrawable(null);
    }

    private File copyUriToTempFile(Uri uri) {
        File tempFile = null;
        try {
            String fileName = getFileNameFromUri(uri);
            if (fileName == null) fileName = "support_image.jpg";
            // Putting the current time in the name keeps repeated uploads of the same file from
            // sharing a cache path.
            tempFile = new File(getCacheDir(), "support_upload_" + System.currentTimeMillis() + "_" + fileName);
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // A resolver with no stream gives null here; the output file has not been opened
                // yet, so nothing is left on disk.
                if (in == null) return null;
                try (FileOutputStream out = new FileOutputStream(tempFile)) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
                }
            }
            return tempFile;
        } catch (Exception e) {
            // Any error deletes a partly written file and reports failure as null.
            if (tempFile != null) tempFile.delete();
            return null;
        }
    }

    private String getFileNameFromUri(Uri uri) {
        String result = null;
        // Only content URIs have a display-name column to query. Other URIs, or a missing column,
        // fall back to the last path segment, which can still be null.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0) result = cursor.getString(idx);
                }
            }
        }
        if (result == null) result = uri.getLastPathSegment();
        return result;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    final void updateInputVisibility() {
        if (ticketOpen) {
            layoutInput.setVisibility(View.VISIBLE);
            layoutClosed.setVisibility(View.GONE);
        } else {
            layoutInput.setVisibility(View.GONE);
            layoutClosed.setVisibility(View.VISIBLE);
        }
    }

    private void closeTicket() {
        // Disabled first so repeated taps send no second request; only the error paths enable it
        // again.
        btnCloseTicket.setEnabled(false);
        ApiClient.enqueue(ApiClient.getService().closeSupportTicket(ticketId), new ApiCallback<MessageResponse>() {
            @Override public void onSuccess(MessageResponse data) {
                ticketOpen = false;
                updateInputVisibility();
                btnCloseTicket.setVisibility(View.GONE);
                // The status text and color are set locally rather than reloaded from the server.
                textStatus.setText("Fechado");
                textStatus.setTextColor(0xFF9E9E9E);
                hasChanges = true;
                stopPolling();
                DurationKt.show(TicketDetailActivity.this, 1, "Ticket encerrado");
            }
            @Override public void onError(int code, String msg) {
                btnCloseTicket.setEnabled(true);
                DurationKt.show(TicketDetailActivity.this, 1, "Erro ao fechar ticket");
            }
            @Override public void onFailure(Throwable t) {
                btnCloseTicket.setEnabled(true);
                DurationKt.show(TicketDetailActivity.this, 1, "Falha de conexão");
            }
        });
    }

    // ── Utils ────────────────────────────────────────────────────────────────

    // Luminância relativa acima de 0.6 conta como cor clara
    static boolean isColorLight(int color) {
        double r = Color.red(color) / 255.0;
        double g = Color.green(color) / 255.0;
        double b = Color.blue(color) / 255.0;
        // The weights 0.299, 0.587 and 0.114 sum to 1, so white scores 1.0 and counts as light,
        // while pure green scores 0.587 and counts as dark.
        return b * 0.114 + (g * 0.587 + r * 0.299) > 0.6;
    }

    // Formata "2025-04-17T18:30:00.000000Z" (UTC) → "HH:mm" no fuso local
    final String formatTime(String createdAt) {
        // A missing timestamp gives an empty time label.
        if (createdAt == null) return "";
        try {
            // Z is matched as a literal character, so both parsers are set to UTC.
            java.text.SimpleDateFormat in = new java.text.SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'", java.util.Locale.US);
            in.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            // Only the parser is pinned to UTC; this formatter uses the device's default time
            // zone, so the label shows local time.
            java.text.SimpleDateFormat out = new java.text.SimpleDateFormat(
                    "HH:mm", java.util.Locale.US);
            // The fraction is cut to three digits before parsing, so a value ending in .123456Z
            // becomes .123Z, which the pattern's three-digit field accepts.
            java.util.Date d = in.parse(createdAt.replaceFirst("(\\.\\d{3})\\d+", "$1"));
            return d != null ? out.format(d) : "";
        } catch (java.text.ParseException e) {
            // tenta sem microssegundos
            try {
                java.text.SimpleDateFormat in = new java.text.SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
                in.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                java.text.SimpleDateFormat out = new java.text.SimpleDateFormat(
                        "HH:mm", java.util.Locale.US);
                // Second pattern for values with no fraction, such as the placeholder timestamps
                // built in sendMessageWithImage; anything else gives an empty label.
                java.util.Date d = in.parse(createdAt);
                return d != null ? out.format(d) : "";
            } catch (java.text.ParseException ex) {
                return "";
            }
        }
    }

}
