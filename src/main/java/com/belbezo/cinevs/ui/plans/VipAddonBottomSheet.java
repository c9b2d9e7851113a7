/*
 * Bottom sheet that takes the user through buying the VIP server addon: it loads payment gateways
 * into a list, asks for CPF or phone when the chosen gateway needs them, sends the purchase
 * request and then shows a PIX code, a success panel or an error. Screens are swapped by toggling
 * the visibility of sibling panels inside one inflated layout. After a PIX response it polls the
 * subscription status on a main-thread handler until the status is active, five checks in a row
 * fail or the session returns 401, pausing in onPause and resuming in onResume. The listener is
 * told only when the success panel is dismissed.
 */
package com.belbezo.cinevs.ui.plans;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.PaymentGateway;
import com.belbezo.cinevs.models.Subscription;
import com.belbezo.cinevs.models.requests.VipAddonRequest;
import com.belbezo.cinevs.models.responses.MySubscriptionResponse;
import com.belbezo.cinevs.models.responses.SubscribeResponse;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.belbezo.cinevs.utils.ResultKt;
import com.belbezo.cinevs.utils.DurationKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom Sheet for purchasing the VIP Server addon.
 */
public class VipAddonBottomSheet extends BottomSheetDialogFragment {



	/**
	 * Bundle keys written by newInstance and read back in onCreate; keeping the values in the
	 * arguments lets them survive fragment re-creation.
	 */
	private static final String ARG_VIP_PRICE = "vip_price";
	private static final String ARG_PLAN_COLOR = "plan_color";

	/**
	 * Read from the arguments; stays 0.0 when the sheet was built without arguments.
	 */
	private double vipPrice;
	private String planColor;
	/**
	 * Gateway last picked in the list; the retry button and submitWithFields both send with it.
	 */
	private PaymentGateway selectedGateway;

	public VipAddonBottomSheet$GatewayAdapter gatewayAdapter;

	private LinearLayout layoutGatewaySelection;
	private TextView textPlanInfo;
	private TextView textTotalPrice;
	public ProgressBar progressGateways;
	private LinearLayout layoutGatewayError;
	private TextView textGatewayError;
	private TextView btnRetryGateways;
	public RecyclerView recyclerGateways;

	private ScrollView layoutPaymentDetails;
	private ImageButton btnBackToGateways;
	private TextView textPaymentTitle;

	public LinearLayout layoutProcessing;
	public LinearLayout layoutPixContent;
	private LinearLayout layoutSuccess;
	private LinearLayout layoutPaymentError;

	private FrameLayout layoutQrCode;
	private LinearLayout layoutPixManual;
	private LinearLayout layoutCreditUsed;
	private TextView textPixAmount;
	private TextView textCreditUsed;
	private TextView textPixReference;
	private ImageView imgQrCode;
	private TextView textPixKey;
	private TextView textPixName;
	private TextView textPixCity;
	private TextView textPixCopyPaste;
	private ImageButton btnCopyPixCode;
	private TextView btnCopyPix;
	private TextView textSuccessTitle;
	private TextView textSuccessMessage;
	private TextView btnDismissSuccess;
	private TextView textPaymentError;
	private TextView btnRetryPayment;

	private LinearLayout layoutPixCodeContainer;

	/**
	 * -1 means no id yet; showPixDetails overwrites it when the response carries a subscription
	 * id.
	 */
	private long pendingSubscriptionId = -1;
	private LinearLayout layoutRequiredFields;
	private EditText editCpf;
	private EditText editPhone;
	private TextView labelCpf;
	private TextView labelPhone;
	private TextView btnConfirmFields;
	private ImageView imgSuccessCheck;
	private LinearLayout layoutWaitingConfirmation;

	/**
	 * Handler on the main looper, so polls and the view changes they trigger run on the UI thread;
	 * only the polling code posts to it, which lets stopPaymentPolling and onPause clear it
	 * wholesale.
	 */
	private final Handler pollingHandler = new Handler(Looper.getMainLooper());
	private Runnable pollingRunnable;
	/**
	 * Normal gap between status checks, and the longer gap used once three checks in a row have
	 * failed; the fifth consecutive failure ends polling.
	 */
	private static final long POLL_INTERVAL_MS = 7000;
	private static final long POLL_BACKOFF_MS = 15000;
	private static final int MAX_CONSECUTIVE_FAILURES = 5;
	/**
	 * True from startPaymentPolling until stopPaymentPolling; both poll callbacks check it, so a
	 * response that arrives after a stop is ignored.
	 */
	public boolean isPolling = false;
	public boolean isPollingPaused = false; // Controla pause sem cancelar
	private int consecutiveFailures = 0;

	/**
	 * Copy-paste code from the last PIX response, read by both copy buttons; null makes copying do
	 * nothing.
	 */
	private String currentPixCode;

	private VipAddonBottomSheet$OnVipPurchaseCompleteListener completeListener;

	/**
	 * Shared with the adapter, which reads it directly; only loadGateways changes it, and only on
	 * a non-empty successful response.
	 */
	public final List<PaymentGateway> gateways = new ArrayList<>();

	/**
	 * Use this instead of the constructor so onCreate finds the price and colour in the arguments.
	 */
	public static VipAddonBottomSheet newInstance(double vipPrice, String planColor) {
		VipAddonBottomSheet sheet = new VipAddonBottomSheet();
		Bundle args = new Bundle();
		args.putDouble(ARG_VIP_PRICE, vipPrice);
		args.putString(ARG_PLAN_COLOR, planColor);
		sheet.setArguments(args);
		return sheet;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
		// The colour defaults to #2196F3 when its key is missing; with no arguments at all both
		// fields keep their Java defaults (0.0 and null).
		if (getArguments() != null) {
			vipPrice = getArguments().getDouble(ARG_VIP_PRICE);
			planColor = getArguments().getString(ARG_PLAN_COLOR, "#2196F3");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull android.view.LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bottom_sheet_payment, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Finds the Material bottom-sheet container inside the dialog, makes its background
		// transparent so the layout's own background shows, and fixes it expanded at 80% of the
		// screen height; a 2400 px tall screen gives 1920 px for both peek height and layout
		// height.
		if (getDialog() != null && getDialog().getWindow() != null) {
			View bottomSheet = getDialog().findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
			if (bottomSheet != null) {
				bottomSheet.setBackgroundColor(Color.TRANSPARENT);
				BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
				int peekHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.80);
				behavior.setPeekHeight(peekHeight);
				behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				bottomSheet.getLayoutParams().height = peekHeight;
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Order matters: every later step uses the fields bindViews sets, and the adapter must
		// exist before loadGateways, whose response calls notifyDataSetChanged on it.
		bindViews(view);
		setupRecycler();
		setupListeners();
		applyAccent();
		populateInfo();
		loadGateways();
	}

	@Override
	public void onDestroyView() {
		// Stopping before the view goes away removes any queued poll, and isPolling turning false
		// makes in-flight callbacks return early.
		stopPaymentPolling();
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the queued poll is dropped; isPolling stays true, so a response already in flight
		// reaches scheduleNextPoll, which posts nothing while paused.
		if(isPolling) {
			isPollingPaused = true;
			pollingHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts a paused cycle with a fresh failure count after a normal interval; if polling
		// was stopped meanwhile, isPolling is false and nothing is posted.
		if(isPolling && isPollingPaused) {
			isPollingPaused = false;
			consecutiveFailures = 0;
			pollingHandler.postDelayed(pollingRunnable, POLL_INTERVAL_MS);
		}
	}

	public void setOnVipPurchaseCompleteListener(VipAddonBottomSheet$OnVipPurchaseCompleteListener listener) {
		this.completeListener = listener;
	}

	private void bindViews(View v) {
		layoutGatewaySelection = v.findViewById(R.id.layoutGatewaySelection);
		textPlanInfo = v.findViewById(R.id.textPlanInfo);
		textTotalPrice = v.findViewById(R.id.textTotalPrice);
		progressGateways = v.findViewById(R.id.progressGateways);
		layoutGatewayError = v.findViewById(R.id.layoutGatewayError);
		textGatewayError = v.findViewById(R.id.textGatewayError);
		btnRetryGateways = v.findViewById(R.id.btnRetryGateways);
		recyclerGateways = v.findViewById(R.id.recyclerGateways);

		layoutPaymentDetails = v.findViewById(R.id.layoutPaymentDetails);
		btnBackToGateways = v.findViewById(R.id.btnBackToGateways);
		textPaymentTitle = v.findViewById(R.id.textPaymentTitle);
		layoutProcessing = v.findViewById(R.id.layoutProcessing);
		layoutPixContent = v.findViewById(R.id.layoutPixContent);
		layoutSuccess = v.findViewById(R.id.layoutSuccess);
		layoutPaymentError = v.findViewById(R.id.layoutPaymentError);

		layoutQrCode = v.findViewById(R.id.layoutQrCode);
		layoutPixManual = v.findViewById(R.id.layoutPixManual);
		layoutCreditUsed = v.findViewById(R.id.layoutCreditUsed);
		textPixAmount = v.findViewById(R.id.textPixAmount);
		textCreditUsed = v.findViewById(R.id.textCreditUsed);
		textPixReference = v.findViewById(R.id.textPixReference);
		imgQrCode = v.findViewById(R.id.imgQrCode);
		textPixKey = v.findViewById(R.id.textPixKey);
		textPixName = v.findViewById(R.id.textPixName);
		textPixCity = v.findViewById(R.id.textPixCity);
		textPixCopyPaste = v.findViewById(R.id.textPixCopyPaste);
		btnCopyPixCode = v.findViewById(R.id.btnCopyPixCode);
		btnCopyPix = v.findViewById(R.id.btnCopyPix);
		textSuccessTitle = v.findViewById(R.id.textSuccessTitle);
		textSuccessMessage = v.findViewById(R.id.textSuccessMessage);

		layoutPixCodeContainer = v.findViewById(R.id.layoutPixCode);

		layoutRequiredFields = v.findViewById(R.id.layoutRequiredFields);
		editCpf = v.findViewById(R.id.editCpf);
		editPhone = v.findViewById(R.id.editPhone);
		labelCpf = v.findViewById(R.id.labelCpf);
		labelPhone = v.findViewById(R.id.labelPhone);
		btnConfirmFields = v.findViewById(R.id.btnConfirmFields);
		btnDismissSuccess = v.findViewById(R.id.btnDismissSuccess);
		imgSuccessCheck = v.findViewById(R.id.imgSuccessCheck);
		layoutWaitingConfirmation = v.findViewById(R.id.layoutWaitingConfirmation);
		textPaymentError = v.findViewById(R.id.textPaymentError);
		btnRetryPayment = v.findViewById(R.id.btnRetryPayment);
	}

	private void setupRecycler() {
		gatewayAdapter = new VipAddonBottomSheet$GatewayAdapter(this);
		recyclerGateways.setLayoutManager(new LinearLayoutManager(requireContext()));
		recyclerGateways.setAdapter(gatewayAdapter);
	}

	private void setupListeners() {
		btnRetryGateways.setOnClickListener(v -> loadGateways());
		btnBackToGateways.setOnClickListener(v -> showGatewaySelection());

		btnCopyPixCode.setOnClickListener(v -> copyPixCode());
		btnCopyPix.setOnClickListener(v -> copyPixCode());

		btnDismissSuccess.setOnClickListener(v -> {
			if (completeListener != null) {
				completeListener.onVipPurchaseComplete();
			}
			dismiss();
		});

		// Does nothing until a gateway has been picked, and calls processPayment(gateway) with no
		// CPF or phone.
		btnRetryPayment.setOnClickListener(v -> {
			if (selectedGateway != null) {
				processPayment(selectedGateway);
			}
		});

		btnConfirmFields.setOnClickListener(v -> submitWithFields());

		// Masks are applied while typing; submitWithFields strips every non-digit again before
		// validating.
		editCpf.addTextChangedListener(new PaymentBottomSheet.MaskWatcher("###.###.###-##"));
		editPhone.addTextChangedListener(new PaymentBottomSheet.MaskWatcher("## #####-####"));
	}

	private void applyAccent() {
		int accent = ThemeManager.getInstance().getCurrentAccent();
		// Text colour for the accent buttons: near-black on light accents, white otherwise, as
		// decided by isColorLight.
		int black = isColorLight(accent) ? 0xFF111111 : 0xFFFFFFFF;

		TextView[] buttons = {btnCopyPix, btnDismissSuccess, btnRetryGateways, btnRetryPayment, btnConfirmFields};

		for (TextView btn : buttons) {
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(dpToPx(12));
			bg.setColor(accent);
			btn.setBackground(bg);
			btn.setTextColor(black);
		}
	}

	private void populateInfo() {
		textPlanInfo.setText("Addon Servidor VIP");
		setCoinIconStart(textPlanInfo);
		textTotalPrice.setText(formatPrice(vipPrice));
	}

	private void setCoinIconStart(TextView tv) {
		// A null drawable leaves the text without an icon. Bounds must be set before
		// setCompoundDrawablesRelative, which draws with the drawable's existing bounds.
		Drawable d = ResultKt.getDrawable(requireContext(), R.drawable.ic_star_coin);
		
		if (d == null) {
			return;
		}

		int size = dpToPx(16);
		d.setBounds(0, 0, size, size);
		
		tv.setCompoundDrawablesRelative(d, null, null, null);
		tv.setCompoundDrawablePadding(dpToPx(6));
	}

	private String formatPrice(double price) {
		// The decimal mark becomes a comma whatever the locale: 29.9 formats as "29.90" or "29,90"
		// and both end as "R$ 29,90". No thousands grouping is added.
		return "R$ " + String.format(Locale.getDefault(), "%.2f", price).replace(".", ",");
	}

	private void loadGateways() {
		// Shows the spinner and hides both list and error, so a retry starts from the loading
		// state.
		progressGateways.setVisibility(View.VISIBLE);
		recyclerGateways.setVisibility(View.GONE);
		layoutGatewayError.setVisibility(View.GONE);

		Call<List<PaymentGateway>> call = ApiClient.getService().getPaymentGateways();
		ApiClient.enqueue(call, new Callback<List<PaymentGateway>>() {
			@Override
			public void onResponse(@NonNull Call<List<PaymentGateway>> call, @NonNull Response<List<PaymentGateway>> response) {
				// The callback can arrive after the fragment has left its host; returning early
				// keeps it from updating a sheet that is no longer shown.
				if (!isAdded()) return;

				progressGateways.setVisibility(View.GONE);

				if (response.isSuccessful() && response.body() != null) {
					List<PaymentGateway> list = response.body();
					// An empty list counts as an error and leaves the previous gateways untouched.
					if (list.isEmpty()) {
						showGatewayError("Nenhum método de pagamento disponível");
					} else {
						gateways.clear();
						gateways.addAll(list);
						gatewayAdapter.notifyDataSetChanged();

						recyclerGateways.setVisibility(View.VISIBLE);
					}
				} else {
					showGatewayError("Erro ao carregar métodos de pagamento");
				}
			}

			@Override
			public void onFailure(@NonNull Call<List<PaymentGateway>> call, @NonNull Throwable t) {
				if (!isAdded()) return;

				progressGateways.setVisibility(View.GONE);
				showGatewayError("Sem conexão com o servidor");
			}
		});
	}

	/**
	 * Callers hide the spinner before calling this.
	 */
	public final void showGatewayError(String msg) {
		textGatewayError.setText(msg);
		layoutGatewayError.setVisibility(View.VISIBLE);

		recyclerGateways.setVisibility(View.GONE);
	}

	public final void onGatewaySelected(PaymentGateway gateway) {
		selectedGateway = gateway;
		// showPaymentDetails first resets every sub-panel, then either the form or the processing
		// path is shown.
		showPaymentDetails("Pagamento " + getPaymentMethodLabel(gateway.paymentMethod));

		// Any non-empty requiredFields goes through the form, even when neither cpf nor phone is
		// listed; the form then shows no inputs and confirming sends neither value.
		if (gateway.requiredFields != null && !gateway.requiredFields.isEmpty()) {
			showRequiredFieldsForm(gateway);
		} else {
			processPayment(gateway);
		}
	}

	private void showRequiredFieldsForm(PaymentGateway gateway) {
		layoutRequiredFields.setVisibility(View.VISIBLE);
		layoutProcessing.setVisibility(View.GONE);

		// Only the entries "cpf" and "phone" are recognised, matched exactly.
		boolean needsCpf = gateway.requiredFields.contains("cpf");
		boolean needsPhone = gateway.requiredFields.contains("phone");

		labelCpf.setVisibility(needsCpf ? View.VISIBLE : View.GONE);
		editCpf.setVisibility(needsCpf ? View.VISIBLE : View.GONE);
		labelPhone.setVisibility(needsPhone ? View.VISIBLE : View.GONE);
		editPhone.setVisibility(needsPhone ? View.VISIBLE : View.GONE);
	}

	private void submitWithFields() {
		String cpf = null;
		String phone = null;

		// Which inputs are required is read back from their visibility, as set by
		// showRequiredFieldsForm.
		if (editCpf.getVisibility() == View.VISIBLE) {
			cpf = stripMask(editCpf.getText().toString());
		}
		if (editPhone.getVisibility() == View.VISIBLE) {
			phone = stripMask(editPhone.getText().toString());
		}

		// CPF must have exactly 11 digits after stripping, e.g. "123.456.789-09" gives
		// "12345678909". It is checked first, so a bad CPF reports only that error even when the
		// phone is also invalid.
		if (editCpf.getVisibility() == View.VISIBLE && (cpf == null || cpf.length() != 11)) {
			editCpf.setError("CPF inválido");

			return;
		}

		// Phone needs at least 10 digits: "11 98765-4321" becomes 11 digits and passes, while
		// "98765-4321" has 9 and fails.
		if (editPhone.getVisibility() == View.VISIBLE && (phone == null || phone.length() < 10)) {
			editPhone.setError("Telefone inválido");

			return;
		}

		layoutRequiredFields.setVisibility(View.GONE);
		processPayment(selectedGateway, cpf, phone);
	}

	private String stripMask(String s) {
		if (s == null) return null;

		// Null stays null; otherwise only ASCII digits are kept, so an empty input becomes an
		// empty string and fails the length checks.
		return s.replaceAll("[^0-9]", "");
	}

	private void showGatewaySelection() {
		// Leaves the payment sub-panels and any running poll as they are; picking a gateway resets
		// the panels through showPaymentDetails.
		layoutPaymentDetails.setVisibility(View.GONE);
		layoutGatewaySelection.setVisibility(View.VISIBLE);
	}

	private void showPaymentDetails(String title) {
		layoutGatewaySelection.setVisibility(View.GONE);
		layoutPaymentDetails.setVisibility(View.VISIBLE);
		textPaymentTitle.setText(title);
		layoutProcessing.setVisibility(View.GONE);
		layoutPixContent.setVisibility(View.GONE);
		layoutSuccess.setVisibility(View.GONE);
		layoutPaymentError.setVisibility(View.GONE);
		layoutRequiredFields.setVisibility(View.GONE);
	}

	private void processPayment(PaymentGateway gateway) {
		processPayment(gateway, null, null);
	}

	/**
	 * Sends the VIP Server addon purchase request.
	 */
	private void processPayment(PaymentGateway gateway, String userCpf, String userPhone) {
		// Resets to the processing state; both callbacks hide the spinner before showing any
		// result.
		layoutProcessing.setVisibility(View.VISIBLE);
		layoutPixContent.setVisibility(View.GONE);
		layoutSuccess.setVisibility(View.GONE);
		layoutPaymentError.setVisibility(View.GONE);
		layoutRequiredFields.setVisibility(View.GONE);

		// CPF and phone are added only when given, so gateways without required fields send just
		// the gateway id.
		VipAddonRequest request = new VipAddonRequest(gateway.id);
		if (userCpf != null) request.setCpf(userCpf);
		if (userPhone != null) request.setPhone(userPhone);

		Call<SubscribeResponse> call = ApiClient.getService()
				.purchaseVipAddon(request);

		ApiClient.enqueue(call, new Callback<SubscribeResponse>() {
			@Override
			public void onResponse(@NonNull Call<SubscribeResponse> call,
								   @NonNull Response<SubscribeResponse> response) {
				if (!isAdded()) return;
				layoutProcessing.setVisibility(View.GONE);

				// Any non-2xx status or empty body gets the same generic message; the error
				// panel's retry button resends with the same gateway.
				if (response.isSuccessful() && response.body() != null) {
					handleResponse(response.body());
				} else {
					showPaymentError("Erro ao comprar addon. Tente novamente.");
				}
			}

			@Override
			public void onFailure(@NonNull Call<SubscribeResponse> call,
								  @NonNull Throwable t) {
				if (!isAdded()) return;

				layoutProcessing.setVisibility(View.GONE);
				showPaymentError("Sem conexão com o servidor");
			}
		});
	}

	public final void handleResponse(SubscribeResponse resp) {
		// Checks run in a fixed order and the first match wins: paid, then PIX, then pending, then
		// any message, else an error. Only the paid branch uses the animated success; pending and
		// message-only responses use the plain one.
		if (resp == null) {
			showPaymentError("Resposta inválida do servidor");
			return;
		}

		if (resp.isPaid()) {
			showSuccessAnimated("Servidor VIP Ativado!",
					resp.message != null ? resp.message : "O Servidor VIP foi ativado com sucesso.");
		} else if (resp.isPixPayment()) {
			showPixDetails(resp);
		} else if (resp.isPending()) {
			showSuccess("Pagamento Pendente",
					resp.message != null ? resp.message : "Seu pagamento está sendo processado.");
		} else if (resp.message != null) {
			showSuccess("Pagamento", resp.message);
		} else {
			showPaymentError("Resposta inesperada do servidor");
		}
	}

	private void showPixDetails(SubscribeResponse resp) {
		layoutPixContent.setVisibility(View.VISIBLE);

		// The amount falls back from totalPrice to amount to pix.amount, and to 0 when none is
		// present, which shows as "R$ 0,00".
		double total = resp.totalPrice != null ? resp.totalPrice :
				resp.amount != null ? resp.amount :
						resp.pix != null ? resp.pix.amount : 0;
		textPixAmount.setText(formatPrice(total));

		// The credit line is shown only for a positive credit, prefixed with a minus: 5.0 shows
		// "-R$ 5,00".
		if (resp.creditUsed != null && resp.creditUsed > 0) {
			layoutCreditUsed.setVisibility(View.VISIBLE);
			textCreditUsed.setText("-" + formatPrice(resp.creditUsed));
		}

		String pixRef = resp.pix != null ? resp.pix.reference : null;
		if (pixRef != null) {
			textPixReference.setVisibility(View.VISIBLE);
			textPixReference.setText("Ref: " + pixRef);
		}

		String qrImage = resp.getPixQrImage();
		if (qrImage != null) {
			layoutQrCode.setVisibility(View.VISIBLE);
			loadQrImage(qrImage);
		}

		SubscribeResponse.PixInfo pix = resp.pix;
		// Manual key details appear only when a key is present; the name and city lines are each
		// shown only when set.
		if (pix != null && pix.key != null) {
			layoutPixManual.setVisibility(View.VISIBLE);

			textPixKey.setText("Chave: " + pix.key);
			if (pix.name != null) {
				textPixName.setVisibility(View.VISIBLE);
				textPixName.setText("Nome: " + pix.name);
			}

			if (pix.city != null) {
				textPixCity.setVisibility(View.VISIBLE);
				textPixCity.setText("Cidade: " + pix.city);
			}
		}

		String copyPaste = resp.getPixCopyPaste();
		// Stored even when null, so the copy buttons do nothing for a response without a code.
		currentPixCode = copyPaste;
		if (copyPaste != null) {
			layoutPixCodeContainer.setVisibility(View.VISIBLE);
			textPixCopyPaste.setText(copyPaste);
			btnCopyPix.setVisibility(View.VISIBLE);
		}

		// Polling starts in every branch; they differ only in which id, if any, goes into
		// pendingSubscriptionId. startPaymentPolling ignores repeat calls while a cycle runs.
		if (resp.subscriptionId != null && resp.subscriptionId > 0) {
			pendingSubscriptionId = resp.subscriptionId;
			startPaymentPolling();
		} else if (resp.subscription != null) {
			pendingSubscriptionId = resp.subscription.id;
			startPaymentPolling();
		} else {
			startPaymentPolling();
		}
	}

	private void decodeAndSetBase64(String b64) {
		try {
			// Invalid Base64 throws and is caught here, hiding the QR frame instead of crashing.
			byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
			Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			imgQrCode.setImageBitmap(bmp);
		} catch (Exception e) {
			layoutQrCode.setVisibility(View.GONE);
		}
	}

	private void loadQrImage(String imageData) {
		// Three shapes are accepted: a data URI, whose part after the first comma is decoded (with
		// no comma the whole string is decoded); a bare string over 200 characters, taken as raw
		// Base64; anything shorter, handed to Glide as a URL or path.
		if (imageData.startsWith("data:image")) {
			int commaIndex = imageData.indexOf(",");
			decodeAndSetBase64(imageData.substring(commaIndex + 1));
		} else if (imageData.length() > 200) {
			decodeAndSetBase64(imageData);
		} else {
			try {
				// Glide.with(this) ties the load to this fragment's lifecycle; the catch covers
				// only errors thrown while starting the request.
				Glide.with(this).load(imageData).into(imgQrCode);
			} catch (Exception e) {
				layoutQrCode.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides every sub-panel except the error one but does not stop polling; the 401 and failure
	 * paths call stopPaymentPolling themselves first.
	 */
	public final void showPaymentError(String msg) {
		layoutProcessing.setVisibility(View.GONE);
		layoutPixContent.setVisibility(View.GONE);
		layoutSuccess.setVisibility(View.GONE);
		layoutRequiredFields.setVisibility(View.GONE);
		layoutPaymentError.setVisibility(View.VISIBLE);
		textPaymentError.setText(msg);
	}

	private void showSuccess(String title, String message) {
		layoutProcessing.setVisibility(View.GONE);
		layoutPixContent.setVisibility(View.GONE);
		layoutPaymentError.setVisibility(View.GONE);
		layoutRequiredFields.setVisibility(View.GONE);
		layoutSuccess.setVisibility(View.VISIBLE);
		textSuccessTitle.setText(title);
		textSuccessMessage.setText(message);
	}

	/**
	 * Shows animated success state with visual feedback.
	 */
	private void showSuccessAnimated(String title, String message) {
		layoutProcessing.setVisibility(View.GONE);
		layoutPixContent.setVisibility(View.GONE);
		layoutPaymentError.setVisibility(View.GONE);
		layoutRequiredFields.setVisibility(View.GONE);
		layoutSuccess.setVisibility(View.VISIBLE);
		textSuccessTitle.setText(title);
		textSuccessMessage.setText(message);

		// Start values are set to zero before animating so each call replays from hidden.
		// Timeline: the check scales in over 600 ms with overshoot; title, message and button fade
		// in over 400 ms starting at 300, 450 and 600 ms, all done by 1000 ms.
		imgSuccessCheck.setScaleX(0f);
		imgSuccessCheck.setScaleY(0f);
		imgSuccessCheck.setAlpha(0f);
		imgSuccessCheck.animate()
				.scaleX(1f).scaleY(1f).alpha(1f)
				.setDuration(600)
				.setInterpolator(new OvershootInterpolator(1.5f))
				.start();

		textSuccessTitle.setAlpha(0f);
		textSuccessTitle.animate().alpha(1f).setStartDelay(300).setDuration(400).start();

		textSuccessMessage.setAlpha(0f);
		textSuccessMessage.animate().alpha(1f).setStartDelay(450).setDuration(400).start();

		btnDismissSuccess.setAlpha(0f);
		btnDismissSuccess.animate().alpha(1f).setStartDelay(600).setDuration(400).start();
	}

	private String getPaymentMethodLabel(String method) {
		// Case-insensitive; a null method gives an empty label, so the title reads "Pagamento ",
		// and unknown values are shown as received.
		if (method == null) return "";
		switch (method.toLowerCase(Locale.ROOT)) {
			case "pix":
				return "PIX";
			case "credit_card":
				return "Cartão de Crédito";
			default:
				return method;
		}
	}

	final int getGatewayIcon(PaymentGateway gw) {
		// Falls back to the gateway id when no method is set, then matches substrings in order:
		// the "pix" test runs before the card test, so "pix_card" shows the PIX icon, while
		// "debit_card" gets the card icon.
		String method = gw.paymentMethod != null ? gw.paymentMethod : gw.id;
		if (method == null) return R.drawable.ic_payment_generic;
		String lower = method.toLowerCase(Locale.ROOT);
		if (lower.contains("pix")) return R.drawable.ic_pix;
		if (lower.contains("credit") || lower.contains("card")) return R.drawable.ic_credit_card;
		return R.drawable.ic_payment_generic;
	}

	// ===== Helpers =====

	// Replaces the color's alpha with factor * 255
	int adjustAlpha(int color, float factor) {
		// Example: factor 0.2 gives round(51.0) = 51, so 0xFF2196F3 becomes 0x332196F3. The factor
		// must lie in 0..1 for the result to fit the alpha byte.
		int alpha = Math.round(factor * 255);
		return (color & 0xFFFFFF) | (alpha << 24);
	}

	private boolean isColorLight(int color) {
		// Weighted luma in 0..1 with a 0.6 cut-off: #2196F3 gives (0.299×33 + 0.587×150 +
		// 0.114×243)/255 ≈ 0.49, so it counts as dark and the buttons get white text; white gives
		// 1.0.
		double luminance = (0.299 * Color.red(color)
				+ 0.587 * Color.green(color)
				+ 0.114 * Color.blue(color)) / 255;

		return luminance > 0.6;
	}

	private int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds to nearest: 12 dp at density 2.625 is 31.5, giving
		// 32 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	// ===== Payment Polling & Copy =====

	private void startPaymentPolling() {
		// The guard keeps a second PIX response from starting a parallel poll chain. The first
		// check waits a full interval rather than running at once.
		if (isPolling) return;
		isPolling = true;
		isPollingPaused = false;
		consecutiveFailures = 0;
		layoutWaitingConfirmation.setVisibility(View.VISIBLE);
		pollingRunnable = this::pollSubscriptionStatus;
		pollingHandler.postDelayed(pollingRunnable, POLL_INTERVAL_MS);
	}

	private void pollSubscriptionStatus() {
		// Re-checked in both callbacks because the sheet can be detached, or polling stopped,
		// while the request is in flight.
		if (!isAdded() || !isPolling) {
			return;
		}

		ApiClient.enqueue(ApiClient.getService().getSubscriptionStatus(), new Callback<MySubscriptionResponse>() {
			@Override
			public void onResponse(@NonNull Call<MySubscriptionResponse> call,
								   @NonNull Response<MySubscriptionResponse> response) {
				if (!isAdded() || !isPolling) return;

				// A 401 ends polling at once, without counting toward the failure limit.
				if (response.code() == 401) {
					stopPaymentPolling();
					showPaymentError("Sessão expirada. Por favor, faça login novamente.");
					return;
				}

				if (response.isSuccessful() && response.body() != null) {
					MySubscriptionResponse subResp = response.body();
					// Any successful reply resets the count, even when the status is not yet
					// active, so only consecutive failures trigger back-off and the limit.
					consecutiveFailures = 0;
					Subscription sub = subResp.subscription;
					// Only the exact status "active" confirms the purchase; anything else, or a
					// missing subscription, schedules another check.
					if (sub != null && "active".equals(sub.status)) {
						stopPaymentPolling();
						String msg = subResp.message != null ? subResp.message : "Pagamento confirmado! O Servidor VIP foi adicionado ao seu plano.";
						onPaymentConfirmed(msg);
						return;
					}
					scheduleNextPoll();
				} else {
					handlePollingFailure();
				}
			}

			@Override
			public void onFailure(@NonNull Call<MySubscriptionResponse> call, @NonNull Throwable t) {
				if (!isAdded() || !isPolling) return;
				handlePollingFailure();
			}
		});
	}

	public final void handlePollingFailure() {
		// Trace with no successes: failures 1 and 2 wait 7 s, 3 and 4 wait 15 s, and the fifth
		// stops polling and shows the error.
		consecutiveFailures++;
		if (consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
			stopPaymentPolling();
			showPaymentError("Sem conexão com o servidor. Tente novamente.");
			return;
		}
		scheduleNextPoll();
	}

	public final void scheduleNextPoll() {
		// Posts nothing while paused, so a response that lands after onPause does not restart the
		// chain; onResume takes over instead.
		if (isPolling && !isPollingPaused) {
			long delay = consecutiveFailures >= 3 ? POLL_BACKOFF_MS : POLL_INTERVAL_MS;
			pollingHandler.postDelayed(pollingRunnable, delay);
		}
	}

	public final void stopPaymentPolling() {
		// Can be called more than once; a repeat call only clears the handler and hides the
		// waiting row again.
		isPolling = false;
		isPollingPaused = false;
		consecutiveFailures = 0;
		pollingHandler.removeCallbacksAndMessages(null);
		layoutWaitingConfirmation.setVisibility(View.GONE);
	}

	public final void onPaymentConfirmed(String message) {
		// Called only from the poll callback, after polling has already been stopped.
		layoutPixContent.setVisibility(View.GONE);
		showSuccessAnimated("Servidor VIP Ativado!", message != null ? message : "O Servidor VIP foi ativado com sucesso.");
	}

	private void copyPixCode() {
		// Does nothing without a code or once the sheet has left its host; the clipboard service
		// is looked up on each copy.
		if (currentPixCode != null && isAdded()) {
			ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				ClipData clip = ClipData.newPlainText("PIX Code", currentPixCode);
				clipboard.setPrimaryClip(clip);
				DurationKt.show(requireContext(), 1, "Código PIX copiado!");
			}
		}
	}
}
