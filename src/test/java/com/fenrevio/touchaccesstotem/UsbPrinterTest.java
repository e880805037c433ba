package com.fenrevio.touchaccesstotem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.usb.UsbDevice;
import javax.usb.UsbHostManager;
import javax.usb.UsbInterface;

import org.junit.jupiter.api.Test;

import standin.UsbPrinterServicesStub;

/** Job 19: the USB printer probe on the USB printer stand-in (javax.usb.properties of stubs/usb). */
class UsbPrinterTest {

    private static final Path OUT = Path.of(UsbPrinterServicesStub.OUTPUT_FILE);

    private static String printed() throws Exception {
        return Files.exists(OUT) ? new String(Files.readAllBytes(OUT), StandardCharsets.ISO_8859_1) : "";
    }

    @Test
    void probeListsTheDevicesAndPrintsTheTestTicketOnTheNamedOne() throws Exception {
        Files.deleteIfExists(OUT);
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        try {
            Thread probe = new Thread(() -> {
                try {
                    JavaUSBTestPrinter.main(new String[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            probe.setDaemon(true);
            probe.start();
            TotemHarness.waitFor("the test ticket", () -> {
                try {
                    return printed().endsWith("\u001dV\u0000");
                } catch (Exception ex) {
                    return false;
                }
            }, 15000);
        } finally {
            System.setOut(original);
        }
        String out = console.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("USB 0483:5743") && out.contains("Stand-in USB Thermal Printer"), out);
        assertTrue(printed().startsWith("\u001d!\u0033\u001ba\u0001Cooperativa Exemplo\n"), printed());

        UsbDevice printer = (UsbDevice) UsbHostManager.getUsbServices().getRootUsbHub().getAttachedUsbDevices().get(0);
        UsbInterface iface = (UsbInterface) printer.getActiveUsbConfiguration().getUsbInterfaces().get(0);
        assertTrue(iface.isClaimed());
        TotemHarness.waitFor("the probe to release the printer", () -> !iface.isClaimed(), 70000);
    }

    @Test
    void sendToPrinterSendsTheBytesToThePrinter() throws Exception {
        Files.deleteIfExists(OUT);
        byte[] bytes = {0x1b, 0x40, 'o', 'k', '\n'};
        new JavaUSBTestPrinter().sendToPrinter(bytes);
        assertArrayEquals(bytes, Files.readAllBytes(OUT));
    }
}
