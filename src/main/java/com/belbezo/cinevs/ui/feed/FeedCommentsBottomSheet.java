package com.belbezo.cinevs.ui.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FeedCommentAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.FeedComment;
import com.belbezo.cinevs.models.responses.FeedCommentLikeResponse;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.utils.DurationKt;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Comentários de um post do feed: lista paginada, curtir, responder, excluir e enviar.
 */
public class FeedCommentsBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_POST_ID = "post_id";

    /** Recebe +1 a cada comentário enviado e -1 a cada comentário excluído. */
    public interface OnCommentCountChangedListener {
        void onCommentCountChanged(int delta);
    }

    public long postId;
    public OnCommentCountChangedListener countListener;
    public final FeedCommentAdapter adapter = new FeedCommentAdapter();
    public int currentPage = 1;
    public boolean hasNextPage = false;
    public boolean isLoading = false;
    /** Id do comentário que está sendo respondido; null para um comentário novo. */
    public Long replyToId;

    public RecyclerView recyclerComments;
    public ProgressBar progressBar;
    public TextView textEmpty;
    public EditText editComment;
    public ImageButton btnSend;

    public static FeedCommentsBottomSheet newInstance(long postId) {
        FeedCommentsBottomSheet sheet = new FeedCommentsBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_POST_ID, postId);
        sheet.setArguments(args);
        return sheet;
    }

    public void setOnCommentCountChangedListener(OnCommentCountChangedListener listener) {
        this.countListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        if (getArguments() != null) postId = getArguments().getLong(ARG_POST_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_feed_comments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerComments = view.findViewById(R.id.recyclerComments);
        progressBar = view.findViewById(R.id.progressBar);
        textEmpty = view.findViewById(R.id.textEmpty);
        editComment = view.findViewById(R.id.editComment);
        btnSend = view.findViewById(R.id.btnSend);

        adapter.listener = this;
        LinearLayoutManager lm = new LinearLayoutManager(requireContext());
        recyclerComments.setLayoutManager(lm);
        recyclerComments.setAdapter(adapter);
        recyclerComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!isLoading && hasNextPage && lm.findLastVisibleItemPosition() >= lm.getItemCount() - 3) {
                    loadComments(currentPage + 1, true);
                }
            }
        });
        btnSend.setOnClickListener(v -> sendComment());
        loadComments(1, false);
    }

    /** append false substitui a lista; true acrescenta a página seguinte. */
    public final void loadComments(int page, boolean append) {
        isLoading = true;
        if (!append) {
            progressBar.setVisibility(View.VISIBLE);
            textEmpty.setVisibility(View.GONE);
        }
        ApiClient.enqueue(ApiClient.getService().getFeedComments(postId, page), new FeedActivity$3(this, append, 7));
    }

    private void sendComment() {
        String text = editComment.getText().toString().trim();
        if (text.isEmpty()) return;
        Map<String, Object> body = new HashMap<>();
        body.put("body", text);
        if (replyToId != null) body.put("parent_id", replyToId);
        btnSend.setEnabled(false);
        ApiClient.enqueue(ApiClient.getService().createFeedComment(postId, body), new WorkLauncherImpl(this, replyToId, 21));
    }

    /** position -1 marca uma resposta, que não é uma linha própria da lista. */
    public final void likeComment(FeedComment comment, int position) {
        ApiClient.enqueue(ApiClient.getService().likeFeedComment(comment.id), new ApiCallback<FeedCommentLikeResponse>() {
            @Override
            public void onSuccess(FeedCommentLikeResponse r) {
                comment.likedByUser = r.liked;
                comment.likesCount = r.likesCount;
                if (position >= 0) adapter.notifyItemChanged(position);
                else adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                if (isAdded()) DurationKt.show(requireContext(), 0, message != null ? message : "Erro ao curtir");
            }

            @Override
            public void onFailure(Throwable t) {
                if (isAdded()) DurationKt.show(requireContext(), 0, "Falha de conexão");
            }
        });
    }

    public final void deleteComment(FeedComment comment, int position) {
        new AlertDialog.Builder(requireContext())
                .setTitle("Excluir comentário")
                .setMessage("Deseja excluir este comentário?")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Excluir", (d, w) -> ApiClient.enqueue(
                        ApiClient.getService().deleteFeedComment(comment.id), new ApiCallback<MessageResponse>() {
                    @Override
                    public void onSuccess(MessageResponse r) {
                        if (!isAdded()) return;
                        removeComment(comment);
                        if (countListener != null) countListener.onCommentCountChanged(-1);
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (isAdded()) DurationKt.show(requireContext(), 0, message != null ? message : "Erro ao excluir");
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (isAdded()) DurationKt.show(requireContext(), 0, "Falha de conexão");
                    }
                }))
                .show();
    }

    private void removeComment(FeedComment comment) {
        if (adapter.comments.remove(comment)) {
            adapter.notifyDataSetChanged();
        } else {
            for (FeedComment parent : adapter.comments) {
                if (parent.replies != null && parent.replies.remove(comment)) {
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        if (adapter.comments.isEmpty()) textEmpty.setVisibility(View.VISIBLE);
    }
}
