package com.fenrevio.touchaccesstotem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 1: with no server answering, the main window opens on the fail screen with the error. */
class StartWithoutServerTest {

    @Test
    void mainWindowShowsTheServerErrorWhileNoServerAnswers() throws Exception {
        int port;
        // Binding port 0 yields a free port; closing it at once leaves nothing listening, so the
        // totem's connection is refused.
        try (var socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        TotemHarness.writeProperties(port);
        TotemHarness.launch();
        // The totem's own text is followed by a newline and then the exception message.
        assertEquals("Erro ao comunicar com servidor. A rede está funcionando? Os dados do servidor(ip,porta) estão configurados corretamente? Erro no console: \nConnection refused", TotemHarness.waitFail());
    }
}
