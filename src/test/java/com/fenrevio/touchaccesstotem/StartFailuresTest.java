package com.fenrevio.touchaccesstotem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 1: a failed printer check opens the configuration screen with its error. */
class StartFailuresTest {

    @Test
    void invalidPrinterSerialNumberOpensTheConfigurationWithTheError() throws Exception {
        // The alert quotes the configured serial number back, so "false" reappears in the expected
        // message.
        TotemHarness.writeProperties(1, "possui.impressora", "true", "nr.serie.impressora", "false");
        TotemHarness.startTotem();
        assertEquals("Número de série da impressora inválido: false", TotemHarness.closeAlert());
        // Only after the alert is closed does the configuration screen have to appear.
        TotemHarness.waitTitle("Configurações");
    }
}
