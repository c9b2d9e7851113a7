// Stand-in for Google's sign-in service (Google Play services' Credential Manager provider, which can't
// run here). Credential Manager finds it through the manifest's CREDENTIAL_PROVIDER_KEY meta-data. A
// "Sign in with Google" request gets a Google ID-token credential for the test account named by the
// system property signin.account ("email" or "email|Name"); "cancel" stands for the user closing the
// account picker; without the property there is no account on the device.
package signin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class GoogleSignInStandIn implements CredentialProvider {

    public GoogleSignInStandIn(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        boolean google = false;
        for (CredentialOption option : request.getCredentialOptions()) {
            if (option instanceof GetSignInWithGoogleOption) google = true;
        }
        String account = System.getProperty("signin.account", "");
        if (google && "cancel".equals(account)) {
            executor.execute(() -> callback.onError(new GetCredentialCancellationException("Login cancelado.")));
        } else if (!google || account.isEmpty()) {
            executor.execute(() -> callback.onError(new NoCredentialException("Nenhuma conta Google.")));
        } else {
            String[] parts = account.split("\\|", 2);
            String email = parts[0];
            String name = parts.length > 1 ? parts[1] : email;
            GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                    .setId(email)
                    .setDisplayName(name)
                    .setIdToken(idToken(email, name))
                    .build();
            executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
        }
    }

    /** An unsigned token in the ID-token (JWT) shape: header.claims.signature. */
    private static String idToken(String email, String name) {
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String claims = "{\"iss\":\"accounts.google.com\",\"sub\":\"" + email.hashCode() + "\",\"email\":\""
                + email + "\",\"email_verified\":true,\"name\":\"" + name + "\"}";
        return b64(header) + "." + b64(claims) + ".stand-in";
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Não suportado.")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }

    /** Holds the CREDENTIAL_PROVIDER_KEY meta-data in the manifest; it is never started. */
    public static final class Holder extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
