/*
 * Runs the login screen, where the user signs in either through Credential Manager's Sign in with
 * Google flow or by typing an access token into a dialog. Both paths report through
 * LoginViewModel, whose loading, error and loginSuccess live data are observed in setupViewModel
 * to swap the buttons for a loading overlay, show error text and leave the screen. Google results
 * arrive on a single-thread executor and are posted back to the UI thread before handling. The
 * token path calls AuthManager directly and writes the view model's values from its callback. On
 * success the task is cleared and either MainActivity or ProfileSelectionActivity opens, depending
 * on safe mode.
 */
package com.belbezo.cinevs.ui.login

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.belbezo.cinevs.R
import com.belbezo.cinevs.managers.AuthManager
import com.belbezo.cinevs.managers.DeviceManager
import com.belbezo.cinevs.managers.RemoteConfigManager
import com.belbezo.cinevs.managers.SettingsManager
import com.belbezo.cinevs.managers.ThemeManager
import com.belbezo.cinevs.models.requests.TokenLoginRequest
import com.belbezo.cinevs.ui.base.BaseActivity
import com.belbezo.cinevs.ui.main.MainActivity
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executors

/**
 * Tela inicial de login.
 * O login e feito via Google Sign-In ou por token de acesso.
 */
class LoginActivity : BaseActivity() {

    companion object {
        private const val TAG = "LoginActivity"

        /**
         * Called by the token dialog's confirm button; it forwards to submitToken and ignores the
         * view argument.
         */
        fun onDialogInputSubmit(activity: LoginActivity, editCode: EditText, dialog: Dialog, view: View) {
            activity.submitToken(editCode, dialog)
        }
    }

    /**
     * These are assigned in onCreate, where setContentView must run before initViews can find the
     * views, and initViews before setupViewModel, because the observers write to those views.
     */
    private lateinit var viewModel: LoginViewModel
    private lateinit var credentialManager: CredentialManager

    private lateinit var btnGoogleSignIn: LinearLayout
    private lateinit var btnLoginWithToken: TextView
    private lateinit var layoutLoading: FrameLayout
    private lateinit var textError: TextView
    private lateinit var imgLogo: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupEdgeToEdge()
        setContentView(R.layout.activity_login)

        // Created before initViews wires the click listeners, so startGoogleSignIn always finds it
        // set.
        credentialManager = CredentialManager.create(this)

        initViews()
        setupViewModel()
    }

    private fun initViews() {
        btnGoogleSignIn = findViewById(R.id.btnGoogleSignIn)
        btnLoginWithToken = findViewById(R.id.btnLoginWithToken)
        layoutLoading = findViewById(R.id.layoutLoading)
        textError = findViewById(R.id.textError)
        imgLogo = findViewById(R.id.imgLogo)

        btnGoogleSignIn.setOnClickListener { startGoogleSignIn() }
        btnLoginWithToken.setOnClickListener { showTokenLoginDialog() }

        loadLogo()
    }

    private fun loadLogo() {
        try {
            val logoPath = SettingsManager.getInstance().getString("app_logo", "")
            if (logoPath.isNullOrEmpty()) return
            val base = RemoteConfigManager.normalizeBaseUrl(RemoteConfigManager.getInstance().baseUrl) ?: ""
            val uri = Uri.parse(base)
            val root = "${uri.scheme}://${uri.host}" + (if (uri.port != -1) ":${uri.port}" else "")
            val url = root + logoPath
            Glide.with(this).load(url).into(imgLogo)
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao carregar logo", e)
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]

        // A null value counts as not loading. Ending the load brings back the buttons but leaves
        // textError as it is, so an error set during the request stays visible.
        viewModel.loading.observe(this, Observer { isLoading ->
            if (isLoading == true) {
                btnGoogleSignIn.visibility = View.GONE
                btnLoginWithToken.visibility = View.GONE
                layoutLoading.visibility = View.VISIBLE
                textError.visibility = View.GONE
            } else {
                btnGoogleSignIn.visibility = View.VISIBLE
                btnLoginWithToken.visibility = View.VISIBLE
                layoutLoading.visibility = View.GONE
            }
        })

        // Both null and empty messages hide the error text, so clearing error to null is how the
        // other methods reset it.
        viewModel.error.observe(this, Observer { errorMessage ->
            if (!errorMessage.isNullOrEmpty()) {
                textError.text = errorMessage
                textError.visibility = View.VISIBLE
            } else {
                textError.visibility = View.GONE
            }
        })

        // Only true navigates; false or null is ignored.
        viewModel.loginSuccess.observe(this, Observer { success ->
            if (success == true) {
                navigateToHome()
            }
        })
    }

    /**
     * Modal de entrada do token de acesso.
     */
    private fun showTokenLoginDialog() {
        val dlg = Dialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_token_login, null)
        dlg.setContentView(view)
        dlg.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog is 88% of the screen width, truncated; for example, 1080 px gives 950.
            val w90 = resources.displayMetrics.widthPixels
            w.setLayout((w90 * 0.88).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val icon = view.findViewById<ImageView>(R.id.iconTokenLogin)
        val editCode = view.findViewById<EditText>(R.id.editTokenCode)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancelToken)
        val btnConfirm = view.findViewById<TextView>(R.id.btnConfirmToken)

        // Limita o campo a 8 caracteres.
        editCode.filters = arrayOf(InputFilter.LengthFilter(8))

        // Aplica a cor de acento nos componentes do modal
        val accent = ThemeManager.getInstance().currentAccent
        icon.setColorFilter(accent)
        btnConfirm.backgroundTintList = ColorStateList.valueOf(accent)

        btnCancel.setOnClickListener { dlg.dismiss() }
        // An empty field keeps the dialog open; every other input dismisses it in submitToken.
        btnConfirm.setOnClickListener { onDialogInputSubmit(this, editCode, dlg, it) }

        dlg.show()
    }

    /**
     * Confirma o token digitado no modal e faz o login.
     */
    private fun submitToken(editCode: EditText, dlg: Dialog) {
        val token = editCode.text?.toString() ?: ""
        // Only an empty field is caught here, with an inline error. A whitespace-only token gets
        // past this check, the dialog closes, and the message at 186 is shown on the screen
        // instead.
        if (token.isEmpty()) {
            editCode.error = "Informe o token"
            return
        }
        dlg.dismiss()
        // Clears any earlier error before the new attempt is checked.
        viewModel.error.value = null

        if (token.trim().isEmpty()) {
            viewModel.error.value = "Informe um token válido."
            return
        }
        // Setting loading to true hides both buttons, so no second request can start until the
        // callback resets it.
        viewModel.loading.value = true
        viewModel.error.value = null

        // If no device instance can be obtained, loading is reset first so the buttons return
        // along with the message.
        val deviceManager = try {
            DeviceManager.getInstance()
        } catch (e: Exception) {
            viewModel.loading.value = false
            viewModel.error.value = "Não foi possível identificar o dispositivo."
            return
        }

        // The trimmed token is sent together with the device id; deviceName joins manufacturer and
        // model with a space.
        val request = TokenLoginRequest(token.trim(), deviceManager.deviceId)
        request.deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
        request.deviceModel = Build.MODEL
        request.osVersion = "Android ${Build.VERSION.RELEASE}"
        try {
            request.appVersion = "4.0"
        } catch (e: Throwable) {
            // Versão do app é opcional na requisição
        }

        // Each callback resets loading before setting its result. On success, loginSuccess makes
        // the observer call navigateToHome. A null error message simply hides the error text.
        AuthManager.getInstance().loginWithAccessToken(request, object : AuthManager.AuthCallback {
            override fun onSuccess() {
                viewModel.loading.value = false
                viewModel.loginSuccess.value = true
            }

            override fun onError(message: String?) {
                viewModel.loading.value = false
                viewModel.error.value = message
            }
        })
    }

    private fun startGoogleSignIn() {
        // Clears any earlier error before the picker opens.
        viewModel.error.value = null

        val googleIdOption = GetSignInWithGoogleOption.Builder("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build()

        val credentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // A new executor is made for each click and shut down in whichever callback runs. The
        // callbacks run on that executor, so UI work is posted with runOnUiThread. The null
        // argument means no cancellation signal is passed.
        val executor = Executors.newSingleThreadExecutor()
        credentialManager.getCredentialAsync(
            this,
            credentialRequest,
            null,
            executor,
            object : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
                override fun onResult(result: GetCredentialResponse) {
                    executor.shutdown()
                    runOnUiThread {
                        handleCredentialResult(result)
                    }
                }

                override fun onError(e: GetCredentialException) {
                    executor.shutdown()
                    runOnUiThread {
                        handleCredentialError(e)
                    }
                }
            }
        )
    }

    /**
     * Only a CustomCredential of one of the two Google ID token types reaches
     * viewModel.loginWithGoogle. Every other outcome writes textError directly instead of going
     * through the view model's error.
     */
    fun handleCredentialResult(response: GetCredentialResponse) {
        val credential = response.credential
        if (credential is CustomCredential) {
            val type = credential.type
            if (type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL" ||
                type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL"
            ) {
                try {
                    // createFrom throws on data it cannot parse, and that lands in the catch
                    // below.
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    val idToken = googleIdTokenCredential.idToken
                    if (idToken != null && idToken.isNotEmpty()) {
                        Log.d(TAG, "Google ID Token obtido, enviando para backend...")
                        viewModel.loginWithGoogle(idToken)
                    } else {
                        // Setting error to null runs the observer, which hides textError, so this
                        // has to come before the text is shown again; in the reverse order the
                        // message would end up hidden.
                        viewModel.error.value = null
                        textError.text = "Não foi possível obter o token do Google."
                        textError.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Erro ao extrair Google credential", e)
                    textError.text = "Erro ao processar credencial do Google."
                    textError.visibility = View.VISIBLE
                }
            } else {
                Log.w(TAG, "Tipo de credencial inesperado: $type")
                textError.text = "Tipo de login não suportado."
                textError.visibility = View.VISIBLE
            }
        } else {
            Log.w(TAG, "Credencial não é CustomCredential: ${credential.javaClass.simpleName}")
            textError.text = "Tipo de credencial não suportado."
            textError.visibility = View.VISIBLE
        }
    }

    /**
     * The error is classified by a substring of its simple class name. Any name containing
     * "Canceled" also contains "Cancel", so a user cancel returns silently. A name containing
     * "NoCredential" gets the Play Services hint, and anything else gets the generic message.
     */
    fun handleCredentialError(e: GetCredentialException) {
        val errorName = e.javaClass.simpleName
        Log.w(TAG, "Credential error: $errorName - ${e.message}")

        if (errorName.contains("Canceled") || errorName.contains("Cancel")) {
            // Usuário cancelou, não mostra erro
            return
        }

        if (errorName.contains("NoCredential")) {
            textError.text = "Não foi possível acessar uma conta Google neste dispositivo. Verifique se o Google Play Services está atualizado e tente novamente."
        } else {
            textError.text = "Erro ao acessar conta Google. Tente novamente."
        }
        textError.visibility = View.VISIBLE
    }

    /**
     * In safe mode the app goes straight to MainActivity; otherwise it goes to
     * ProfileSelectionActivity. NEW_TASK with CLEAR_TASK removes login from the back stack, so
     * pressing back does not return to it.
     */
    private fun navigateToHome() {
        val intent = if (SettingsManager.getInstance().isSafeMode()) {
            Intent(this, MainActivity::class.java)
        } else {
            Intent(this, ProfileSelectionActivity::class.java)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun setupEdgeToEdge() {
        // Status bar e navigation bar com ícones claros sobre fundo escuro.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // With FLAG_LAYOUT_NO_LIMITS and the decor not fitting the system windows, content can
        // extend under the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }
}
