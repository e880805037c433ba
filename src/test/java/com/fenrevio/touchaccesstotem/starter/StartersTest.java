/*
 * Runs the printer and RFID start-up checks directly as threads, against totem.properties written
 * with both devices on and port 8080 for the server. The printer check turns on the serial number
 * in the properties, the RFID check on whether the reader process answers on the serial pair;
 * stopSerialPair ends socat and the reader afterwards.
 */
package com.fenrevio.touchaccesstotem.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenrevio.touchaccesstotem.TotemHarness;
import com.fenrevio.touchaccesstotem.constants.EnumConstantsStarter;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start-up device checks: the printer stand-in and the RFID reader stand-in. */
class StartersTest {

    @BeforeAll
    static void properties() throws Exception {
        TotemHarness.writeProperties(8080, "possui.impressora", "true", "possui.rfid", "true");
    }

    @AfterAll
    static void stop() throws Exception {
        TotemHarness.stopSerialPair();
    }

    /**
     * Starts the check and waits up to 30 s; the check is returned even if its thread is still
     * running after that.
     */
    private static <T extends Thread> T run(T starter) throws InterruptedException {
        starter.start();
        starter.join(30000);
        return starter;
    }

    @Test
    void printerCheckOpensTheSettingsForAnInvalidSerialNumber() throws Exception {
        PropertiesLoader props = PropertiesLoader.get();
        StarterPrinter invalid = run(new StarterPrinter());
        assertEquals(EnumConstantsStarter.ABRIR_CONFIGURACOES, invalid.getStatus());
        assertEquals("Número de série da impressora inválido: false", invalid.getError());
        assertEquals(false, props.isTotemConfigurado());

        // Setting a serial number on the loaded properties makes the same check end CONFIGURADO.
        props.setNrSerieImpressora("123456");
        assertEquals(EnumConstantsStarter.CONFIGURADO, run(new StarterPrinter()).getStatus());
    }

    @Test
    void rfidCheckNeedsAnAnswerFromTheReader() throws Exception {
        TotemHarness.startReader();
        assertEquals(EnumConstantsStarter.CONFIGURADO, run(new StarterRFID()).getStatus());

        // With the reader process gone, socat's link still exists but nothing answers, so the
        // check ends ERRO.
        TotemHarness.stopReader();
        assertEquals(EnumConstantsStarter.ERRO, run(new StarterRFID()).getStatus());
    }
}
