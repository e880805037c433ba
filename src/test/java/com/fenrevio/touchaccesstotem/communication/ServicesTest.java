/*
 * Calls each communication service directly against a TotemServerStub started once for the class,
 * with totem.properties written for its port and the PropertiesLoader instance kept for changing
 * settings in single tests. Tests that change the totem code, the server port or the proxy
 * settings put them back in finally blocks, since the services read these loaded properties in the
 * later tests too. Expected counts, names and ticket numbers come from the server data file, and
 * the ticket and card tests change the server's state, so their numbers hold for a server started
 * fresh for this class.
 */
package com.fenrevio.touchaccesstotem.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.base64.ToolBase64;
import com.fenrevio.touchaccesstotem.TotemHarness;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceCancelaAtendimento;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceCartaoIdentificacao;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceGetClient;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceMidia;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceOpcoes;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSendClient;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSetores;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSubSetor;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSuccessMessage;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTipoAtendimento;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTipoIdentificacao;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTiposPessoa;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempCartaoIdentificacao;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempIdentificacaoPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimentoRet;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.TotemServerStub;

/** The project's Service* classes against the server stand-in. */
class ServicesTest {

    /**
     * One server for all tests, so what one test records, such as tickets or confirmed cards, is
     * still there for the next.
     */
    private static TotemServerStub server;
    private static PropertiesLoader props;

    @BeforeAll
    static void start() throws Exception {
        // The file is written before PropertiesLoader.get is called, so a loader created here
        // reads this port.
        server = TotemHarness.startServer();
        TotemHarness.writeProperties(server.getPort());
        props = PropertiesLoader.get();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Returns the found person's id; the null assertions rely on getCliente answering a person
     * with a null identifier rather than throwing when nobody matches.
     */
    private static Long pessoa(String identificacao, Long tipo) throws Exception {
        TempIdentificacaoPessoa id = new TempIdentificacaoPessoa();
        id.setIdentificacao(identificacao);
        id.setTipoIdentificador(tipo);
        return new ServiceGetClient().getCliente(id).getIdentificador();
    }

    /**
     * Requests a ticket for a totem code and subsector; idPessoa null stands for a client who was
     * not identified.
     */
    private static TempProtocoloAtendimentoRet ticket(String codTotem, Long idSubSetor, Long idPessoa) throws Exception {
        TempProtocoloAtendimento protocolo = new TempProtocoloAtendimento();
        protocolo.setCodTotem(codTotem);
        protocolo.setIdSubSetor(idSubSetor);
        protocolo.setIdPessoa(idPessoa);
        return new ServiceSendClient().sendClient(protocolo);
    }

    @Test
    void listsOfTheTotemComeFromTheServerData() throws Exception {
        // Each expected size is the number of entries the server data holds for that list; the
        // person types differ by the argument, 5 for 1 and 2 for 2.
        assertEquals("#5B2C6F", new ServiceMidia().getMidias().getColor());
        assertEquals(6, new ServiceTipoAtendimento().getTiposAtendimento().size());
        assertEquals(List.of("CPF", "Cartao RFID", "Biometria", "Conta", "CNPJ"), new ServiceTipoIdentificacao().getTiposIdentificacao()
                .stream().map(t -> t.getDescricao()).collect(Collectors.toList()));
        assertEquals(5, new ServiceTiposPessoa().getTiposPessoa(1L).size());
        assertEquals(2, new ServiceTiposPessoa().getTiposPessoa(2L).size());
        assertEquals(6, new ServiceSetores().getSetores().size());
        ServiceSubSetor subSetores = new ServiceSubSetor();
        // The subsector list needs setIdSetor before getSubSetores; sector 2 gives 5 entries.
        subSetores.setIdSetor(2L);
        assertEquals(5, subSetores.getSubSetores().size());
        assertEquals(1, new ServiceOpcoes().getOpcoes().getExibirTempoMedioEsperaTotem().intValue());
    }

    @Test
    void unknownTotemIsRefusedWithTheServerReason() {
        // Changed on the shared properties and restored in finally, so a failed assertion cannot
        // leave the later tests refused as Z999.
        props.setCodTotem("Z999");
        try {
            // The server's refusal reaches the caller as ExceptionWebService carrying the server's
            // own message text.
            ExceptionWebService ex = assertThrows(ExceptionWebService.class, () -> new ServiceMidia().getMidias());
            assertEquals("Totem nao cadastrado: Z999", ex.getMessage());
        } finally {
            props.setCodTotem("A001");
        }
    }

    @Test
    void personIsFoundByDocumentWithoutSeparatorsOrByActiveCard() throws Exception {
        // The plain number with no type and the formatted 123.456.789-09 with type 1 both reach
        // person 1, so separators do not matter for that type.
        assertEquals(1L, pessoa("12345678909", null));
        assertEquals(1L, pessoa("123.456.789-09", 1L));
        // Each null shows a different filter: type 4 does not match this document, type 2 finds
        // only active cards, and 00000000000 belongs to nobody.
        assertNull(pessoa("12345678909", 4L), "document of another identification type");
        assertEquals(1L, pessoa("RF0001001", 2L));
        assertNull(pessoa("RF0002002", 2L), "inactive card");
        assertNull(pessoa("00000000000", null));
    }

    @Test
    void ticketsAreNumberedPerQueueWithTheMeanWait() throws Exception {
        // Two tickets in subsector 3 get consecutive numbers, C2-001 then C2-002, and the mean
        // wait goes from 0 to 4 once one ticket is ahead; this holds only if no earlier ticket was
        // taken in that subsector on this server.
        TempProtocoloAtendimentoRet first = ticket("A001", 3L, null);
        TempProtocoloAtendimentoRet second = ticket("A001", 3L, null);
        assertEquals("C2-001", first.getNumeroProtocoloSenha());
        assertEquals("C2-002", second.getNumeroProtocoloSenha());
        assertEquals("Caixas", second.getSetor());
        assertEquals(0, first.getTempoMedioEspera());
        assertEquals(4, second.getTempoMedioEspera());
        // The ticket text still carries {line_feed} placeholders as the server sent them.
        assertTrue(second.getTexto().contains("Senha C2-002{line_feed}"), second.getTexto());
        assertEquals(1, second.getImprimirTexto().intValue());
        // Both refusals arrive as ExceptionWebService with the server's reason naming the unknown
        // value.
        assertEquals("Subsetor nao encontrado: 99", assertThrows(ExceptionWebService.class, () -> ticket("A001", 99L, null)).getMessage());
        assertEquals("Totem nao cadastrado: Z9", assertThrows(ExceptionWebService.class, () -> ticket("Z9", 3L, null)).getMessage());
    }

    @Test
    void newCardIsConfirmedAndThenIdentifiesItsPerson() throws Exception {
        // 1001 is the code of an active card, so the request returns null instead of a new card.
        TempCartaoIdentificacao pedido = new TempCartaoIdentificacao();
        pedido.setCodigoCartao("1001");
        assertNull(new ServiceCartaoIdentificacao().sendMessage(pedido), "a code held by an active card");

        pedido.setCodigoCartao("5005");
        pedido.setIdPessoa(2L);
        // A free code with a person gives a recording code of at most 16 characters, which
        // identifies nobody until ServiceSuccessMessage confirms it with status 1.
        TempCartaoIdentificacao novo = new ServiceCartaoIdentificacao().sendMessage(pedido);
        assertTrue(novo.getCodigoCartaoGravacao().length() <= 16);
        assertNull(pessoa(novo.getCodigoCartaoGravacao(), 2L), "not active before confirmation");
        assertEquals(1, new ServiceSuccessMessage().sendMessage(novo).getStatus().intValue());
        assertEquals(2L, pessoa(novo.getCodigoCartaoGravacao(), 2L));

        // pedido keeps idPessoa 2 from above; 2002 belongs to an inactive card, so a card still
        // comes back but its confirmation answers status -1.
        pedido.setCodigoCartao("2002");
        TempCartaoIdentificacao inativo = new ServiceCartaoIdentificacao().sendMessage(pedido);
        assertEquals(-1, new ServiceSuccessMessage().sendMessage(inativo).getStatus().intValue());
    }

    @Test
    void openTicketOfTheCardHolderIsCancelledOnce() throws Exception {
        // The open ticket for person 1 is what the card RF0001001 cancels; the second cancel
        // throws because no open ticket is left.
        ticket("A001", 7L, 1L);
        TempIdentificacaoPessoa cartao = new TempIdentificacaoPessoa();
        cartao.setIdentificacao("RF0001001");
        assertTrue(new ServiceCancelaAtendimento().cancelaAtendimento(cartao));
        assertThrows(ExceptionWebService.class, () -> new ServiceCancelaAtendimento().cancelaAtendimento(cartao));
    }

    @Test
    void noAnswerBecomesAWebServiceError() throws Exception {
        // Opening and closing a ServerSocket on port 0 yields a port that was free a moment ago
        // and now has no listener, so the connection is refused.
        int port;
        try (var socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Restored in finally, since every later test needs the services pointing at the stub's
        // port.
        props.setPortaServidor(String.valueOf(port));
        try {
            assertThrows(ExceptionWebService.class, () -> new ServiceSetores().getSetores());
        } finally {
            props.setPortaServidor(String.valueOf(server.getPort()));
        }
    }

    @Test
    void withTheProxyOnRequestsGoThroughItWithTheStoredCredentials() throws Exception {
        // One-element array so the handler lambda can record the header it saw for the assertions
        // after the call.
        String[] seen = new String[1];
        // A small forwarding proxy on the loopback: a request without Proxy-Authorization gets a
        // 407 Basic challenge, one with it is replayed by URL and its body returned.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
            if (auth == null) {
                exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
                exchange.sendResponseHeaders(407, -1);
                exchange.close();
                return;
            }
            seen[0] = auth;
            // A request sent through a proxy carries the absolute URL, so getRequestURI already
            // holds the full server address to forward to.
            HttpURLConnection conn = (HttpURLConnection) new URL(exchange.getRequestURI().toString()).openConnection();
            byte[] body;
            try (InputStream in = conn.getInputStream()) {
                body = in.readAllBytes();
            }
            exchange.sendResponseHeaders(conn.getResponseCode(), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        proxy.start();
        try {
            // The password is stored Base64-encoded in the properties, while the header must carry
            // Basic with Base64 of user:password, here totem:s3nha.
            props.setPossuiProxy(true);
            props.setIpServidorProxy("127.0.0.1");
            props.setPortaServidorProxy(String.valueOf(proxy.getAddress().getPort()));
            props.setUserProxy("totem");
            props.setSenhaProxy(ToolBase64.encodeBase64("s3nha"));
            assertEquals(6, new ServiceSetores().getSetores().size());
            assertEquals("Basic " + ToolBase64.encodeBase64("totem:s3nha"), seen[0]);

            // With the proxy off the same call must not pass through it, so seen stays null.
            seen[0] = null;
            props.setPossuiProxy(false);
            assertEquals(6, new ServiceSetores().getSetores().size());
            assertNull(seen[0]);
        } finally {
            // Turned off again in finally so an assertion failing with the proxy on cannot leave
            // it on for later tests.
            props.setPossuiProxy(false);
            proxy.stop(0);
        }
    }
}
