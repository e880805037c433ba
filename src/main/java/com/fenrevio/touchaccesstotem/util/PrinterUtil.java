/*
 * Prints a protocol's text on the kiosk thermal printer only when the returned record asks for it
 * and the loaded properties say a printer is present; in any other case it returns without
 * printing.
 */
package com.fenrevio.touchaccesstotem.util;

import com.fenrevio.basementorexceptions.exceptions.impl.hardware.ExceptionHardware;
import com.fenrevio.basenativeequipments.thermalprinter.hsposthermalkioskprinter.HSPOSThermalKioskPrinter;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimentoRet;

import java.io.IOException;
import java.util.HashMap;

public class PrinterUtil {

    /**
     * getImprimirTexto() must not be null, since shortValue() is called on it; property loading
     * and printer exceptions propagate to the caller.
     */
    public static void verifica_imprimir(TempProtocoloAtendimentoRet tempProtRet) throws ExceptionHardware, IOException {
        // Only a flag of exactly 1 goes on to print; 0, 2 or any other value returns at once.
        if (tempProtRet.getImprimirTexto().shortValue()!=1) {
            return;
        }
        if(PropertiesLoader.get().isPossuiImpressora()){
            String texto_imprimir = tempProtRet.getTexto();
            HSPOSThermalKioskPrinter printer = HSPOSThermalKioskPrinter.get();
            printer.print(texto_imprimir, new HashMap<>());
        }
    }
}
