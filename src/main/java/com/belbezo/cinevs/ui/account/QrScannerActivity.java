/*
 * Scans a QR code with the camera and sends its text to the server to authorize a login on a TV.
 * onCreate checks the camera permission and starts continuous decoding only once it is granted,
 * with a rationale dialog or a settings dialog on the paths where the user has refused. The
 * isProcessing flag is shared by the barcode callback, onResume and the API callbacks: it is set
 * by the first decoded code so later frames are ignored, cleared on an error or failure so
 * scanning restarts, and left set on success while the activity finishes with RESULT_OK.
 */
package com.belbezo.cinevs.ui.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.requests.TvAuthQrRequest;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;
import java.util.List;

import com.belbezo.cinevs.utils.DurationKt;

public class QrScannerActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise the camera request made here.
     */
    private static final int REQUEST_CAMERA = 100;
    public BarcodeView scannerView;
    public TextView txtInstruction;
    /**
     * True from the first decoded code until the server answers with an error or the request
     * fails.
     */
    public boolean isProcessing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);

        scannerView = findViewById(R.id.scannerView);
        txtInstruction = findViewById(R.id.txtInstruction);

        findViewById(R.id.btnClose).setOnClickListener(v -> finish());

        // Navbar e status bar pretas
        getWindow().setNavigationBarColor(0xFF000000);
        getWindow().setStatusBarColor(0xFF000000);

        // ── Solicitar permissão de câmera ─────────────────────────────────────
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // Permission already granted, so scanning starts at once.
            startScanner();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // A rationale is due after an earlier refusal: the request is made only on "Permitir",
            // and "Cancelar" closes the activity; the dialog cannot be dismissed any other way.
            new AlertDialog.Builder(this)
                    .setTitle("Permissão de Câmera")
                    .setMessage("A câmera é necessária para escanear o QR Code de login na TV.")
                    .setPositiveButton("Permitir", (d, w) ->
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA))
                    .setNegativeButton("Cancelar", (d, w) -> finish())
                    .setCancelable(false)
                    .show();
        } else {
            // First request, or no rationale is due; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as delivered when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanner();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Permanentemente negado — direcionar para configurações
                new AlertDialog.Builder(this)
                        .setTitle("Câmera Bloqueada")
                        .setMessage("Você negou a permissão de câmera permanentemente. Para escanear QR Codes, habilite a câmera nas configurações do app.")
                        .setPositiveButton("Configurações", (d, w) -> {
                            // Opens this app's system details page so the camera can be enabled
                            // there, and closes since scanning cannot start now.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            finish();
                        })
                        .setNegativeButton("Cancelar", (d, w) -> finish())
                        .setCancelable(false)
                        .show();
            } else {
                // Denied but still askable later: explain in a toast and close.
                DurationKt.show(this, Toast.LENGTH_LONG, "Permissão de câmera necessária para escanear QR Code");
                finish();
            }
        }
    }

    private void startScanner() {
        // The decoder is limited to QR codes, so other barcode formats are never reported.
        scannerView.setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        scannerView.resume();
        // Continuous decoding keeps delivering hits to barcodeCallback; isProcessing filters out
        // the repeats.
        scannerView.decodeContinuous(barcodeCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retoma apenas com permissão concedida e sem autorização em andamento
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && !isProcessing) {
            // Resuming only with the permission avoids opening the camera before it is granted,
            // and scanning stays off while a code is being authorized.
            scannerView.resume();
            scannerView.decodeContinuous(barcodeCallback);
        }
    }

    /**
     * Releases the camera whenever the activity leaves the foreground; onResume restarts it under
     * the same conditions.
     */
    @Override public void onPause() { scannerView.pause(); super.onPause(); }

    public final BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override public void barcodeResult(BarcodeResult result) {
            // Check then set, so every result after the first is dropped until isProcessing is
            // cleared.
            if (isProcessing) return;
            isProcessing = true;
            onQrCodeScanned(result.getText());
        }
        @Override public void possibleResultPoints(List<com.google.zxing.ResultPoint> list) {}
    };

    public final void onQrCodeScanned(String qrToken) {
        // Posted to the UI thread because the thread this is called on is not assumed here.
        runOnUiThread(() -> txtInstruction.setText("Autorizando..."));
        ApiClient.enqueue(ApiClient.getService().authorizeTvByQr(
                new TvAuthQrRequest(qrToken.trim())), new ApiCallback<MessageResponse>() {
            @Override public void onSuccess(MessageResponse r) {
                // RESULT_OK tells the caller the TV was authorized; isProcessing stays true, so no
                // further code is handled before finish.
                setResult(RESULT_OK);
                DurationKt.show(QrScannerActivity.this, Toast.LENGTH_LONG, "Acesso autorizado! A TV já está logada.");
                finish();
            }
            @Override public void onError(int code, String message) {
                isProcessing = false;
                // 422 is reported as an invalid or expired code; any other code gets a generic
                // retry message.
                String msg = code == 422 ? "QR Code inválido ou expirado." : "Erro ao autorizar. Tente novamente.";
                DurationKt.show(QrScannerActivity.this, Toast.LENGTH_LONG, msg);
                txtInstruction.setText("Aponte para o QR Code na TV");
                // Decoding restarts so the user can try again.
                scannerView.resume();
                scannerView.decodeContinuous(barcodeCallback);
            }
            @Override public void onFailure(Throwable t) {
                // A connection failure resets and restarts the same way, with a shorter toast.
                isProcessing = false;
                DurationKt.show(QrScannerActivity.this, Toast.LENGTH_SHORT, "Erro de conexão");
                txtInstruction.setText("Aponte para o QR Code na TV");
                scannerView.resume();
                scannerView.decodeContinuous(barcodeCallback);
            }
        });
    }

    /**
     * Sets the same "Autorizando..." text as the runnable in onQrCodeScanned, directly on the
     * calling thread, so it must run on the UI thread.
     */
    public static void $r8$lambda$cMFRavA_qPhLi7Kv2lIETSe7vTs(QrScannerActivity activity) {
        activity.txtInstruction.setText("Autorizando...");
    }
}
