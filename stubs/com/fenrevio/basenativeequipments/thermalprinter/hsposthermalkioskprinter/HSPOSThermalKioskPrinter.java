/*
 * Stand-in for the maker's thermal kiosk printer driver (the printer cannot be had here): it
 * checks the serial number it is configured with, maps each placeholder name to its ESC/POS bytes,
 * and "prints" by appending the filled ticket's bytes to the file thermal-printer.out in the
 * working directory.
 */
package com.fenrevio.basenativeequipments.thermalprinter.hsposthermalkioskprinter;

import com.fenrevio.basementorexceptions.exceptions.impl.hardware.ExceptionHardware;
import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basementortools.tools.stringformat.ToolStringFormater;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HSPOSThermalKioskPrinter {

    public static final String OUTPUT_FILE = "thermal-printer.out";
    private static HSPOSThermalKioskPrinter instance;

    public static synchronized HSPOSThermalKioskPrinter get() {
        if (instance == null) {
            instance = new HSPOSThermalKioskPrinter();
        }
        return instance;
    }

    public void configure(String serialNumber) throws ExceptionInvalidData {
        if (serialNumber == null || !serialNumber.matches("\\d+")) {
            throw new ExceptionInvalidData("Número de série da impressora inválido: " + serialNumber);
        }
    }

    public Map<String, String> getAll() {
        Map<String, String> commands = new LinkedHashMap<>();
        commands.put("text_size_0", "\u001d!\u0000");
        commands.put("text_size_3", "\u001d!\u0033");
        commands.put("text_justification_left", "\u001ba\u0000");
        commands.put("text_justification_center", "\u001ba\u0001");
        commands.put("line_feed", "\n");
        commands.put("full_cut", "\u001dV\u0000");
        return commands;
    }

    public void print(String text, Map<String, String> params) throws ExceptionHardware {
        Map<String, String> values = new HashMap<>(getAll());
        values.putAll(params);
        try (OutputStream out = new FileOutputStream(OUTPUT_FILE, true)) {
            out.write(ToolStringFormater.format(text, values).getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException ex) {
            throw new ExceptionHardware(ex);
        }
    }
}
