package com.belbezo.cinevs.ui.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import backend.Store;
import backend.SupportRoutes;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Support: FAQs, Ana's tickets (one waiting for her, one closed) and the chat with the staff. */
public class SupportTest extends AppTest {

    private SupportActivity openSupport() {
        signedInBeforeStart(1, 1);
        SupportActivity support = launch(new Intent(boot(), SupportActivity.class));
        assertTrue(waitFor(() -> support.shimmerFaqs.getVisibility() == View.GONE
                && support.shimmerTickets.getVisibility() == View.GONE));
        AppHost.idle(50);
        return support;
    }

    private JsonObject support() {
        return backend.store.obj("support");
    }

    private List<JsonObject> messagesOf(long ticket) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : Store.arr(support(), "messages")) {
            if (m.getAsJsonObject().get("support_ticket_id").getAsLong() == ticket) out.add(m.getAsJsonObject());
        }
        return out;
    }

    @Test
    public void supportShowsTheFaqsByCategoryAndTheUsersTicketsWhichOpenTheirChat() {
        SupportActivity support = openSupport();

        String texts = AppHost.visibleText(support).replace('\n', '|');
        assertTrue(texts, texts.contains("|Conta|Como altero a senha do meu perfil?|Quantas telas posso usar ao mesmo tempo?|Pagamentos|"));
        assertFalse(texts.contains("Pergunta antiga"));
        ViewGroup faqs = support.findViewById(R.id.layoutFaqs);
        View faq = faqs.getChildAt(1);
        assertEquals(View.GONE, faq.findViewById(R.id.textAnswer).getVisibility());
        faq.findViewById(R.id.layoutFaqHeader).performClick();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.textAnswer).getVisibility());

        assertEquals(2, support.tickets.size());
        RecyclerView list = support.recyclerTickets;
        assertEquals("Erro ao reproduzir episódio", text(list.getChildAt(0), R.id.textSubject));
        assertEquals("Aguardando resposta", text(list.getChildAt(0), R.id.textStatus));
        assertEquals("Fechado", text(list.getChildAt(1), R.id.textStatus));

        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult chat = shadowOf(support).getNextStartedActivityForResult();
        assertEquals(TicketDetailActivity.class.getName(), chat.intent.getComponent().getClassName());
        TicketDetailActivity detail = launch(chat.intent);
        assertTrue(waitFor(() -> detail.messages.size() == 2));
        assertEquals("Erro ao reproduzir episódio", detail.textSubject.getText().toString());
    }

    @Test
    public void withSupportTurnedOffTheFaqsStillShowButNotTheTickets() {
        support().addProperty("enabled", false);
        backend.requests.clear();
        SupportActivity support = openSupport();

        assertEquals(View.VISIBLE, support.findViewById(R.id.layoutNoAccess).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.btnNewTicket).getVisibility());
        assertEquals(View.GONE, support.recyclerTickets.getVisibility());
        assertTrue(((ViewGroup) support.findViewById(R.id.layoutFaqs)).getChildCount() > 0);
        assertFalse(backend.requests.stream().anyMatch(r -> r.startsWith("GET /api/support/tickets")));
    }

    private NewTicketActivity newTicket(SupportActivity support) {
        support.findViewById(R.id.btnNewTicket).performClick();
        return launch(shadowOf(support).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aNewTicketNeedsASubjectAndAMessageAndThenReloadsTheList() {
        SupportActivity support = openSupport();
        NewTicketActivity form = newTicket(support);
        EditText subject = form.findViewById(R.id.editSubject);
        EditText message = form.findViewById(R.id.editMessage);
        int requests = backend.requests.size();

        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Informe o assunto", subject.getError().toString());
        subject.setText("Legenda fora de sincronia");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Descreva seu problema", message.getError().toString());
        AppHost.idle(200);
        assertEquals(requests, backend.requests.size());

        message.setText("A legenda do filme aparece 2 segundos atrasada.");
        ((Spinner) form.findViewById(R.id.spinnerCategory)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spinnerPriority)).setSelection(1);
        form.findViewById(R.id.btnSubmit).performClick();

        assertTrue(waitFor(form::isFinishing));
        assertEquals("Ticket criado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject created = Store.find(Store.arr(support(), "tickets"), "subject", "Legenda fora de sincronia");
        assertEquals("content", created.get("category").getAsString());
        assertEquals("high", created.get("priority").getAsString());
        assertEquals("open", created.get("status").getAsString());
        assertEquals("A legenda do filme aparece 2 segundos atrasada.",
                messagesOf(created.get("id").getAsLong()).get(0).get("message").getAsString());

        shadowOf(support).receiveResult(new Intent(support, NewTicketActivity.class), Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> support.tickets.size() == 3));
        assertEquals("Legenda fora de sincronia", support.tickets.get(0).subject);
    }

    /** The user picks this image (a poster of the backend's data) in the picker the screen opened. */
    private static File pickImage(Activity screen) throws Exception {
        File image = File.createTempFile("print", ".png");
        Files.copy(Paths.get("stubs/server/data/media/posters/c1.png"), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return image;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aNewTicketCanCarryAnImageThatTheServerKeeps() throws Exception {
        NewTicketActivity form = newTicket(openSupport());
        ((EditText) form.findViewById(R.id.editSubject)).setText("Tela preta");
        ((EditText) form.findViewById(R.id.editMessage)).setText("Segue o print.");
        form.findViewById(R.id.btnSelectImage).performClick();
        File image = pickImage(form);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutImgPreview).getVisibility());

        form.findViewById(R.id.btnSubmit).performClick();
        assertTrue(waitFor(form::isFinishing));
        JsonObject created = Store.find(Store.arr(support(), "tickets"), "subject", "Tela preta");
        JsonObject first = messagesOf(created.get("id").getAsLong()).get(0);
        assertEquals("Segue o print.", first.get("message").getAsString());
        assertArrayEquals(Files.readAllBytes(image.toPath()), download(first.get("attachment").getAsString()));
    }

    private TicketDetailActivity openTicket(long id) {
        signedInBeforeStart(1, 1);
        TicketDetailActivity chat = launch(new Intent(boot(), TicketDetailActivity.class)
                .putExtra(TicketDetailActivity.EXTRA_TICKET_ID, id));
        assertTrue(waitFor(() -> !chat.messages.isEmpty()));
        return chat;
    }

    @Test
    public void inTheChatTheUserSendsTextAndAnImageSeesTheStaffReplyAndClosesTheTicket() throws Exception {
        TicketDetailActivity chat = openTicket(1);
        assertEquals("Equipe de Suporte", chat.messages.get(1).user.name);

        chat.editMessage.setText("Funcionou, obrigada!");
        chat.btnSend.performClick();
        assertTrue(waitFor(() -> chat.messages.size() == 3));
        assertEquals("Funcionou, obrigada!", messagesOf(1).get(2).get("message").getAsString());
        assertEquals("open", Store.byId(Store.arr(support(), "tickets"), 1).get("status").getAsString());
        assertEquals("", chat.editMessage.getText().toString());

        chat.btnAttachImage.performClick();
        File image = pickImage(chat);
        chat.btnSend.performClick();
        assertTrue(waitFor(() -> chat.messages.size() == 4 && !chat.messages.get(3).isUploading));
        assertArrayEquals(Files.readAllBytes(image.toPath()), download(chat.messages.get(3).attachment));

        SupportRoutes.staffReply(backend.store, 1, "Que bom! Vamos encerrar o chamado.");
        AppHost.idle(5_000);
        assertTrue(waitFor(() -> chat.messages.size() == 5));
        assertEquals("Que bom! Vamos encerrar o chamado.", chat.messages.get(4).message);
        assertTrue(chat.messages.get(4).isStaff);

        chat.findViewById(R.id.btnCloseTicket).performClick();
        assertTrue(waitFor(() -> !chat.ticketOpen));
        assertEquals("Ticket encerrado", ShadowToast.getTextOfLatestToast());
        assertEquals("Fechado", chat.textStatus.getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layoutClosed).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.layoutInput).getVisibility());
        assertEquals("closed", Store.byId(Store.arr(support(), "tickets"), 1).get("status").getAsString());
    }

    @Test
    public void aClosedTicketTakesNoMessagesAndTheServerRefusesOneClosedMeanwhile() {
        TicketDetailActivity closed = openTicket(2);
        assertEquals(View.GONE, closed.findViewById(R.id.layoutInput).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.btnCloseTicket).getVisibility());
        assertFalse(closed.isPolling);

        TicketDetailActivity chat = launch(new Intent(closed, TicketDetailActivity.class)
                .putExtra(TicketDetailActivity.EXTRA_TICKET_ID, 1L));
        assertTrue(waitFor(() -> chat.messages.size() == 2));
        Store.byId(Store.arr(support(), "tickets"), 1).addProperty("status", "closed");
        chat.editMessage.setText("Ainda está aí?");
        chat.btnSend.performClick();
        assertTrue(waitFor(() -> "Erro ao enviar mensagem".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(chat.btnSend.isEnabled());
        assertEquals("Ainda está aí?", chat.editMessage.getText().toString());
        assertEquals(2, chat.messages.size());
    }

    @Test
    public void anotherUsersTicketIsNotFound() {
        signedInBeforeStart(1, 1);
        TicketDetailActivity other = launch(new Intent(boot(), TicketDetailActivity.class)
                .putExtra(TicketDetailActivity.EXTRA_TICKET_ID, 3L));
        assertTrue(waitFor(() -> "Erro ao carregar ticket".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(other.messages.isEmpty());
        assertEquals(View.GONE, other.recyclerMessages.getVisibility());
    }
}
