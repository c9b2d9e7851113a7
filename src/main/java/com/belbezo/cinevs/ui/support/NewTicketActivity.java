/*
 * Lets the user write a support ticket (subject, message, category, priority) with an optional
 * image, sends it to the backend and closes with RESULT_OK on success. onCreate binds the views,
 * pads the toolbar and scroll content for the system bars, fills both spinners and wires the
 * clicks. A picked image arrives through the activity-result launcher and is kept in
 * selectedImageUri, which submitTicket reads to choose between a plain request and a multipart
 * upload that first copies the image into the cache directory. setLoading hides the submit button
 * and locks the inputs while a request runs, and every outcome of both paths turns it back off.
 */
package com.belbezo.cinevs.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.requests.CreateTicketRequest;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NewTicketActivity extends BaseActivity {

    /**
     * Display arrays and value arrays are parallel, because submitTicket indexes the value array
     * with the spinner position. Each pair must keep the same length and order; for example,
     * position 1 in the category spinner sends "technical".
     */
    private static final String[] CATEGORIES       = {"Geral", "Problema técnico", "Cobrança", "Conteúdo", "Conta", "Sugestão"};
    private static final String[] CATEGORY_VALUES  = {"general", "technical",      "billing",  "content",  "account", "suggestion"};
    private static final String[] PRIORITIES        = {"Normal",         "Alta",  "Urgente"};
    private static final String[] PRIORITY_VALUES   = {"normal",         "high",  "urgent"};

    private EditText      editSubject;
    private EditText      editMessage;
    private Spinner       spinnerCategory;
    private Spinner       spinnerPriority;
    private MaterialButton btnSubmit;
    private ProgressBar   progressSubmit;
    private LinearLayout  btnSelectImage;
    private FrameLayout   layoutImgPreview;
    private ImageView     imgPreview;
    private ImageButton   btnRemoveImage;

    /**
     * Holds the picked image until it is cleared or submitted; a non-null value makes submitTicket
     * take the multipart path.
     */
    private Uri selectedImageUri = null;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onImagePicked
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window draws behind the system bars; the inset
        // listeners then add the padding that keeps content clear of them.
        setupEdgeToEdge();

        setContentView(R.layout.activity_new_ticket);

        bindViews();
        applyWindowInsets();
        setupSpinners();
        setupListeners();
    }

    // ── UI ────────────────────────────────────────────────────────────────────

    private void setupEdgeToEdge() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Passing false to both calls asks for light bar icons, suited to a dark background.
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
    }

    private void applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.toolbar), (v, insets) ->
                applyTopInsetPadding(v, insets));

        View scrollContent = findViewById(R.id.scrollContent);
        // Only the scroll content is null-checked; the toolbar lookup is used directly.
        if (scrollContent != null) {
            ViewCompat.setOnApplyWindowInsetsListener(scrollContent, (v, insets) ->
                    applyBottomInsetPadding(v, insets));
        }
    }

    private void bindViews() {
        editSubject       = findViewById(R.id.editSubject);
        editMessage       = findViewById(R.id.editMessage);
        spinnerCategory   = findViewById(R.id.spinnerCategory);
        spinnerPriority   = findViewById(R.id.spinnerPriority);
        btnSubmit         = findViewById(R.id.btnSubmit);
        progressSubmit    = findViewById(R.id.progressSubmit);
        btnSelectImage    = findViewById(R.id.btnSelectImage);
        layoutImgPreview  = findViewById(R.id.layoutImgPreview);
        imgPreview        = findViewById(R.id.imgPreview);
        btnRemoveImage    = findViewById(R.id.btnRemoveImage);
    }

    private void setupSpinners() {
        ArrayAdapter<String> catAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, CATEGORIES);
        catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(catAdapter);

        ArrayAdapter<String> priAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, PRIORITIES);
        priAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPriority.setAdapter(priAdapter);
    }

    private void setupListeners() {
        // Finishing here without setResult leaves the caller with the default cancelled result.
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        btnSubmit.setOnClickListener(v -> submitTicket());
        btnSelectImage.setOnClickListener(v -> pickImage());
        btnRemoveImage.setOnClickListener(v -> clearImagePreview());
    }

    // ── Image ─────────────────────────────────────────────────────────────────

    private void pickImage() {
        // CATEGORY_OPENABLE limits results to URIs that can be opened as a stream, which
        // copyUriToTempFile needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        imagePickerLauncher.launch(Intent.createChooser(intent, "Selecionar imagem"));
    }

    private void onImagePicked(ActivityResult result) {
        // A cancelled pick, or a result without a data URI, keeps the previous selection and
        // preview as they were.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                selectedImageUri = uri;
                showImagePreview(uri);
            }
        }
    }

    private void showImagePreview(Uri uri) {
        btnSelectImage.setVisibility(View.GONE);
        layoutImgPreview.setVisibility(View.VISIBLE);
        // Glide loads the URI asynchronously and center-crops it into the preview.
        Glide.with(this).load(uri).centerCrop().into(imgPreview);
    }

    private void clearImagePreview() {
        // Clearing the URI means the next submit goes through the text-only path.
        selectedImageUri = null;
        layoutImgPreview.setVisibility(View.GONE);
        btnSelectImage.setVisibility(View.VISIBLE);
        imgPreview.setImageDrawable(null);
    }

    // ── Validation ────────────────────────────────────────────────────────────

    private void submitTicket() {
        // Trimming makes whitespace-only input count as empty.
        String subject = editSubject.getText().toString().trim();
        String message = editMessage.getText().toString().trim();

        // Validation stops at the first empty field, so only that field shows an error and takes
        // focus.
        if (TextUtils.isEmpty(subject)) {
            editSubject.setError("Informe o assunto");
            editSubject.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(message)) {
            editMessage.setError("Descreva seu problema");
            editMessage.requestFocus();
            return;
        }

        // The spinner position indexes the parallel value array, so the wire value never depends
        // on the displayed wording.
        String category = CATEGORY_VALUES[spinnerCategory.getSelectedItemPosition()];
        String priority = PRIORITY_VALUES[spinnerPriority.getSelectedItemPosition()];

        new CreateTicketRequest(subject, message)
                .setCategory(category)
                .setPriority(priority)
                .setDescription(message);

        // Loading is switched on before branching; each branch has to switch it off on every
        // outcome.
        setLoading(true);

        if (selectedImageUri != null) {
            submitTicketWithImage(subject, message, category, priority);
        } else {
            submitTicketText(subject, message, category, priority);
        }
    }

    // ── API ───────────────────────────────────────────────────────────────────

    private void submitTicketText(String subject, String message,
                                  String category, String priority) {
        // The description carries the same text as the message.
        CreateTicketRequest body = new CreateTicketRequest(subject, message)
                .setCategory(category)
                .setPriority(priority)
                .setDescription(message);

        ApiClient.enqueue(
                ApiClient.getService().createSupportTicket(body),
                new com.belbezo.cinevs.api.ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        onTicketCreated();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A connection failure reuses onError with code 0, so the same
                        // reset-and-toast path runs.
                        onError(0, "Falha de conexão. Tente novamente.");
                    }

                    @Override
                    public void onError(int code, String error) {
                        setLoading(false);
                        Toast.makeText(NewTicketActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    private void submitTicketWithImage(String subject, String message,
                                       String category, String priority) {
        // Copia a URI para arquivo temporário
        File tempFile = copyUriToTempFile(selectedImageUri);
        // A failed copy ends the attempt before any network call and restores the form.
        if (tempFile == null) {
            setLoading(false);
            Toast.makeText(this, "Erro ao processar imagem", Toast.LENGTH_LONG).show();
            return;
        }

        // Each text field goes as its own text/plain part; the message is sent twice, as message
        // and as description.
        RequestBody  rbSubject     = RequestBody.create(MediaType.parse("text/plain"), subject);
        RequestBody  rbMessage     = RequestBody.create(MediaType.parse("text/plain"), message);
        RequestBody  rbCategory    = RequestBody.create(MediaType.parse("text/plain"), category);
        RequestBody  rbPriority    = RequestBody.create(MediaType.parse("text/plain"), priority);
        RequestBody  rbDescription = RequestBody.create(MediaType.parse("text/plain"), message);

        // The MIME type comes from the content resolver and falls back to image/jpeg when the
        // provider reports none.
        String mime = getContentResolver().getType(selectedImageUri);
        if (mime == null) mime = "image/jpeg";
        RequestBody rbImage = RequestBody.create(MediaType.parse(mime), tempFile);
        // The file part is sent under the form field name "image", using the temp file's name.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", tempFile.getName(), rbImage);

        ApiClient.enqueue(
                ApiClient.getService().createSupportTicketWithImage(
                        rbSubject, rbMessage, rbCategory, rbPriority, rbDescription, imagePart),
                new com.belbezo.cinevs.api.ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The temp file is deleted after success and after an error; onFailure
                        // reaches the deletion through onError.
                        tempFile.delete();
                        onTicketCreated();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        onError(0, "Falha de conexão. Tente novamente.");
                    }

                    @Override
                    public void onError(int code, String error) {
                        tempFile.delete();
                        setLoading(false);
                        Toast.makeText(NewTicketActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * Copies the picked content into a new file in the cache directory in 4096-byte chunks and
     * returns it, or null on any failure. For a display name "photo.png", the file is named
     * "ticket_upload_<millis>_photo.png".
     */
    private File copyUriToTempFile(Uri uri) {
        try {
            String name = getFileNameFromUri(uri);
            // getName keeps only the last path segment, so "a/b/c.png" becomes "c.png". An empty
            // or missing name falls back to the default.
            if (name != null) name = new File(name).getName();
            if (name == null || name.isEmpty()) name = "ticket_image.jpg";

            File cacheDir = getCacheDir();
            File tempFile = new File(cacheDir, "ticket_upload_" + System.currentTimeMillis() + "_" + name);
            // The canonical parent must equal the cache directory itself, otherwise nothing is
            // written and null is returned.
            if (!tempFile.getCanonicalFile().getParentFile().equals(cacheDir.getCanonicalFile())) return null;
            InputStream is = getContentResolver().openInputStream(uri);
            if (is == null) return null;

            // The try-with-resources closes both streams; if the copy fails partway, the partial
            // file is deleted so no truncated upload is left behind.
            try (is; FileOutputStream fos = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
            } catch (Exception e) {
                tempFile.delete();
                return null;
            }
            return tempFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For content URIs, reads DISPLAY_NAME from the provider's first row. For other schemes, or
     * when that column is absent, it falls back to the last path segment, which can itself be
     * null.
     */
    private String getFileNameFromUri(Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            try (android.database.Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0) result = cursor.getString(idx);
                }
            }
        }
        if (result == null) result = uri.getLastPathSegment();
        return result;
    }

    /**
     * Shared by both submit paths. It clears loading, reports RESULT_OK to the launching screen
     * and closes.
     */
    public final void onTicketCreated() {
        setLoading(false);
        Toast.makeText(this, "Ticket criado com sucesso!", Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }


    // ── Helpers ───────────────────────────────────────────────────────────────

    private void setLoading(boolean loading) {
        // The submit button and progress bar swap visibility; the image select and remove buttons
        // stay enabled.
        btnSubmit.setVisibility(loading ? View.GONE : View.VISIBLE);
        progressSubmit.setVisibility(loading ? View.VISIBLE : View.GONE);
        editSubject.setEnabled(!loading);
        editMessage.setEnabled(!loading);
        spinnerCategory.setEnabled(!loading);
        spinnerPriority.setEnabled(!loading);
    }

    /**
     * These static forwarders take the view or the activity explicitly and delegate to the inset
     * helpers or onImagePicked.
     */
    public static WindowInsetsCompat $r8$lambda$1kszbEwdXnyl74DCBVbmh5WBNns(View v, WindowInsetsCompat insets) {
        return applyTopInsetPadding(v, insets);
    }

    public static WindowInsetsCompat $r8$lambda$lzmTZNLviqCbkk28DqClf_Eg6f4(View v, WindowInsetsCompat insets) {
        return applyBottomInsetPadding(v, insets);
    }

    public static void $r8$lambda$QukzMZC9rAZdGJw5BYUIEe5J_pU(NewTicketActivity activity, ActivityResult result) {
        activity.onImagePicked(result);
    }

    private static WindowInsetsCompat applyTopInsetPadding(View v, WindowInsetsCompat insets) {
        // Replaces only the top padding with the status-bar height; a 24px status bar gives the
        // toolbar 24px of top padding. The insets are returned unconsumed so other views still
        // receive them.
        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }

    private static WindowInsetsCompat applyBottomInsetPadding(View v, WindowInsetsCompat insets) {
        // Combining the navigation-bar and IME types yields the larger bottom inset. With a 48px
        // navigation bar and an 800px keyboard open, the padding is 800, keeping the fields above
        // the keyboard.
        int bottom = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.ime()).bottom;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
        return insets;
    }
}
