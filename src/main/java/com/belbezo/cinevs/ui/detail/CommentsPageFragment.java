/*
 * Shows the comment thread for one content item inside the comments tab of the bottom sheet, and
 * posts new comments and replies. onViewCreated builds the list and adapter, adds infinite
 * scrolling, hooks the parent sheet's send button and starts a reset load. loadComments fetches
 * pages sorted newest first and either replaces or appends the adapter's items. The shared fields
 * currentPage, isLoading and hasMore keep at most one page request pending and stop paging after
 * the last page. handleReply sets replyToCommentId and prefills the input, and onSendClicked uses
 * that target and clears it. reactToComment, deleteComment and loadReplies edit adapter.items in
 * place and notify the adapter of the exact positions they changed.
 */
package com.belbezo.cinevs.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.CommentAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.Comment;
import com.belbezo.cinevs.models.requests.CommentReactRequest;
import com.belbezo.cinevs.models.requests.CommentRequest;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.belbezo.cinevs.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentsPageFragment extends BaseFragment {

    private static final String ARG_CONTENT_TYPE = "content_type";
    private static final String ARG_CONTENT_ID = "content_id";

    public androidx.recyclerview.widget.RecyclerView recyclerView;
    public CommentAdapter adapter;
    public ProgressBar progressBar;
    public TextView textEmpty;

    private String contentType;
    private long contentId;

    /**
     * currentPage is the next page to request and starts at 1. isLoading blocks overlapping
     * requests. hasMore turns false after the last page or after an empty page.
     */
    public int currentPage = 1;
    public boolean isLoading = false;
    public boolean hasMore = true;

    // Reply target tracking
    private Long replyToCommentId = null;

    public CommentsPageFragment() {}

    public static CommentsPageFragment newInstance(String contentType, long contentId) {
        CommentsPageFragment frag = new CommentsPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_TYPE, contentType);
        args.putLong(ARG_CONTENT_ID, contentId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contentType = getArguments().getString(ARG_CONTENT_TYPE, "movie");
            // Missing keys fall back to "movie" and -1, as in the parent sheet.
            contentId = getArguments().getLong(ARG_CONTENT_ID, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        textEmpty = view.findViewById(R.id.textEmpty);

        adapter = new CommentAdapter();
        // The adapter's row clicks (react, reply, replies, delete) reach this fragment through the
        // listener's owner.
        adapter.listener = new BaseActivity$2(this, 28);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                if (lm != null) {
                    int last = lm.findLastVisibleItemPosition();
                    int total = adapter.getItemCount();
                    // Prefetches when the last visible row is within three rows of the end. With
                    // 20 rows, a last visible index of 17 or higher triggers the next page. The
                    // two flags prevent repeated calls while a request is pending or after the
                    // last page.
                    if (!isLoading && hasMore && last >= total - 3) {
                        loadComments(false);
                    }
                }
            }
        });

        setupSendButton();
        loadComments(true);
    }

    /**
     * Maps singular and plural type names to the plural value passed to getComments. Null and
     * unrecognised values become "movies".
     */
    private String mapContentType(String type) {
        if (type == null) return "movies";
        switch (type) {
            case "serie": case "series":
                return "series";
            case "anime": case "animes":
                return "animes";
            case "movie": default:
                return "movies";
        }
    }

    private void loadComments(boolean reset) {
        // This guard also drops a reset request made while a page load is still running.
        if (isLoading) return;
        isLoading = true;

        if (reset) {
            progressBar.setVisibility(View.VISIBLE);
            textEmpty.setVisibility(View.GONE);
            // Only a reset shows the spinner and hides the empty text, so appended pages load
            // without any visible progress indicator.
            currentPage = 1;
        }

        Long profileId = AuthManager.getInstance(requireContext()).getActiveProfileId();
        String ct = mapContentType(contentType);
        var call = ApiClient.getService()
                .getComments(ct, contentId, "newest", profileId, currentPage);
        ApiClient.enqueue(call, new ApiCallback<PaginatedResponse<Comment>>() {
            @Override
            public void onSuccess(PaginatedResponse<Comment> response) {
                progressBar.setVisibility(View.GONE);
                isLoading = false;

                if (response.data != null && !response.data.isEmpty()) {
                    if (reset) adapter.setItems(response.data);
                    else adapter.appendItems(response.data);

                    // For example, after loading page 2 with lastPage 3, hasMore is true and
                    // currentPage becomes 3. After page 3, hasMore becomes false. A response
                    // without meta also ends paging.
                    hasMore = (response.meta != null) && ((long) currentPage < response.meta.lastPage);
                    currentPage++;
                } else {
                    // An empty page that arrives after items are already listed only stops paging;
                    // the existing rows stay.
                    if (reset) {
                        adapter.clearAll();
                        textEmpty.setText("Nenhum comentário ainda. Seja o primeiro!");
                        textEmpty.setVisibility(View.VISIBLE);
                    }
                    hasMore = false;
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                // On error, isLoading is reset but hasMore is left unchanged, so the next scroll
                // near the end requests the same page again.
                if (reset) {
                    textEmpty.setText("Erro ao carregar comentários");
                    textEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                if (reset) {
                    textEmpty.setText("Sem conexão");
                    textEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupSendButton() {
        // The input and send button live in the parent sheet's view, not in this page. If the
        // parent or either view cannot be found, no click listener is installed.
        View rootView = getParentFragment() != null ? getParentFragment().getView() : null;
        if (rootView == null) return;
        EditText editComment = rootView.findViewById(R.id.editComment);
        ImageButton btnSend = rootView.findViewById(R.id.btnSend);
        if (btnSend == null || editComment == null) return;
        btnSend.setOnClickListener(v -> onSendClicked(editComment, v));
    }

    private void onSendClicked(EditText editComment, View v) {
        String body = editComment.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and keeps the current reply target.
        if (body.isEmpty()) return;

        sendComment(body, replyToCommentId);
        // The input and the reply target are cleared as soon as the request is enqueued, not when
        // the server answers.
        editComment.setText("");
        replyToCommentId = null;
    }

    private void sendComment(String body, Long replyToId) {
        Long profileId = AuthManager.getInstance(requireContext()).getActiveProfileId();
        // contentType is sent as it came from the arguments. loadComments, by contrast, passes it
        // through mapContentType first.
        CommentRequest req = new CommentRequest(contentType, contentId, body)
                .setProfileId(profileId);
        // Only a reply gets a parent id; a top-level comment is sent without one.
        if (replyToId != null) {
            req.setParentId(replyToId);
        }

        var call = ApiClient.getService().createComment(req);
        // WorkLauncherImpl 17 puts a reply under its parent (and counts it there) and a new comment on
        // top.
        ApiClient.enqueue(call, new com.belbezo.cinevs.ui.football.WorkLauncherImpl(this, replyToId, 17));
    }

    public final void reactToComment(Comment comment, int itemIndex, String type) {
        CommentReactRequest req = new CommentReactRequest(type);
        // itemIndex is the row position at the time of the click. On success, the server's updated
        // comment replaces the row at that index.
        var call = ApiClient.getService().reactToComment(comment.id, req);
        ApiClient.enqueue(call, new ApiCallback<Comment>() {
            @Override
            public void onSuccess(Comment updated) {
                adapter.setCommentAt(updated, itemIndex);
            }

            @Override
            public void onError(int sc, String msg) {
                // requireContext throws once the fragment is detached, so the toast is skipped
                // when the response arrives after the page has gone.
                if (isAdded()) Toast.makeText(requireContext(), "Erro na reação", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable t) {
                if (isAdded()) Toast.makeText(requireContext(), "Sem conexão", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void handleReply(Comment comment) {
        // The target stays until the next non-empty send. Tapping reply on another comment
        // overwrites it.
        replyToCommentId = comment.id;
        View root = getParentFragment() != null ? getParentFragment().getView() : null;
        if (root != null) {
            EditText et = root.findViewById(R.id.editComment);
            if (et != null) {
                // The profile name is preferred over the account user's name. If neither exists,
                // the prefix uses "Usuário".
                Comment.CommentUser u = comment.profile != null ? comment.profile : comment.user;
                String name = (u != null) ? u.name : "Usuário";
                et.setText("@" + name + " ");
                // Puts the cursor after the "@name " prefix so typing continues the reply.
                et.setSelection(et.getText().length());
                et.requestFocus();
            }
        }
    }

    // ---- Delete own comment ----

    public final void deleteComment(Comment comment, int itemIndex) {
        var call = ApiClient.getService().deleteComment(comment.id);
        ApiClient.enqueue(call, new ApiCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse response) {
                // The row is looked up again because the list may have changed since the click.
                // The empty text is still updated when the comment is no longer listed.
                ArrayList<Comment> items = adapter.items;
                // Lookup is by object rather than by the clicked index.
                int index = items.indexOf(comment);
                if (index >= 0) {
                    items.remove(index);
                    adapter.notifyItemRemoved(index);
                }
                if (adapter.items.size() == 0) {
                    textEmpty.setText("Nenhum comentário ainda. Seja o primeiro!");
                    textEmpty.setVisibility(View.VISIBLE);
                }
                if (isAdded()) Toast.makeText(requireContext(), "Comentário excluído", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int statusCode, String message) {
                if (isAdded()) Toast.makeText(requireContext(), "Erro ao excluir: " + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Throwable t) {
                if (isAdded()) Toast.makeText(requireContext(), "Sem conexão", Toast.LENGTH_LONG).show();
            }
        });
    }

    // ---- Load replies ----

    public final void loadReplies(Comment comment, int itemIndex) {
        // Toggle: if already expanded, collapse
        if (adapter.expandedCommentIds.contains(comment.id)) {
            ArrayList<Comment> items = adapter.items;
            // The index is checked because the list may have shrunk since the click.
            if (itemIndex >= 0 && itemIndex < items.size()) {
                Comment parent = items.get(itemIndex);
                adapter.expandedCommentIds.remove(parent.id);
                // count the replies directly following the parent
                int start = itemIndex + 1;
                int count = 0;
                // Replies sit directly after their parent, so collapsing removes the run of rows
                // where isReply() is true. For example, with the parent at 4, replies at 5 and 6,
                // and a top-level row at 7, count is 2 and rows 5–6 are removed.
                while (start + count < items.size() && items.get(start + count).isReply()) {
                    count++;
                }
                if (count > 0) {
                    items.subList(start, start + count).clear();
                    adapter.notifyItemRangeRemoved(start, count);
                    // The parent row is rebound after expandedCommentIds has changed.
                    adapter.notifyItemChanged(itemIndex);
                }
            }
            return;
        }

        Long profileId = AuthManager.getInstance(requireContext()).getActiveProfileId();
        // Only the first page of replies is requested; later reply pages are not fetched here.
        var call = ApiClient.getService().getCommentReplies(comment.id, profileId, 1);
        ApiClient.enqueue(call, new ApiCallback<PaginatedResponse<Comment>>() {
            @Override
            public void onSuccess(PaginatedResponse<Comment> response) {
                // When no replies come back, the comment is not marked expanded, so a later tap
                // requests them again.
                if (response.data != null && !response.data.isEmpty()) {
                    List<Comment> replies = response.data;
                    ArrayList<Comment> items = adapter.items;
                    if (itemIndex >= 0 && itemIndex < items.size()) {
                        Comment parent = items.get(itemIndex);
                        adapter.expandedCommentIds.add(parent.id);
                        int start = itemIndex + 1;
                        // Replies are inserted right after the parent. This matches the run that
                        // the collapse branch counts and removes.
                        items.addAll(start, replies);
                        adapter.notifyItemRangeInserted(start, replies.size());
                        adapter.notifyItemChanged(itemIndex);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                if (isAdded()) Toast.makeText(requireContext(), "Erro ao carregar respostas", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Throwable t) {
                if (isAdded()) Toast.makeText(requireContext(), "Sem conexão", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The parent sheet's send button (FeedAdapter$$ExternalSyntheticLambda4 20). */
    public static void $r8$lambda$hhEF8Zp8DmRxlVeMPvbaqN8Qz5c(CommentsPageFragment fragment, EditText editComment, View v) {
        // Static forwarder with the fragment passed explicitly. It has the same effect as the send
        // button lambda in setupSendButton.
        fragment.onSendClicked(editComment, v);
    }
}
