/*
 * Manual USB test harness for a thermal printer, built on javax.usb. main walks the device tree
 * from the root hub, and processDevice recurses through hubs, handing each non-hub device to
 * dumpName. dumpName prints the device's manufacturer and product strings, claims its first
 * interface and writes a formatted test ticket to its first endpoint, printing whatever data or
 * errors the pipe reports. sendToPrinter is a separate path: it writes caller-supplied bytes to
 * the first device that findPrinterDevice returns.
 */
package com.fenrevio.touchaccesstotem;

import com.fenrevio.basementortools.tools.stringformat.ToolStringFormater;
import com.fenrevio.basenativeequipments.thermalprinter.USBConnectedDevices;
import com.fenrevio.basenativeequipments.thermalprinter.hsposthermalkioskprinter.HSPOSThermalKioskPrinter;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbInterface;
import javax.usb.UsbPipe;
import javax.usb.UsbServices;
import javax.usb.event.UsbPipeDataEvent;
import javax.usb.event.UsbPipeErrorEvent;
import javax.usb.event.UsbPipeListener;

public class JavaUSBTestPrinter {

    /**
     * Each call resolves the device again, then claims, opens, writes, closes and releases, so
     * nothing stays held between calls; the bytes go out unchanged in one blocking transfer.
     */
    public void sendToPrinter(byte[] message) throws UsbException {
        UsbDevice device = getPrinterDevice();

        UsbConfiguration configuration = device.getActiveUsbConfiguration();
        // Only the first interface of the active configuration and, below, its first endpoint are
        // used; no other interface or endpoint is tried.
        UsbInterface iface = (UsbInterface) configuration.getUsbInterfaces().get(0);
        if (!iface.isClaimed()) {
            // The policy returns true from forceClaim, so javax.usb is asked to claim the
            // interface even if another driver already holds it.
            iface.claim((UsbInterface usbInterface) -> true);
        }

        UsbEndpoint endpoint = (UsbEndpoint) iface.getUsbEndpoints().get(0);
        UsbPipe pipe = endpoint.getUsbPipe();
        pipe.open();
        try {
            //Sending message
            System.out.println(Arrays.toString(message));
            // syncSubmit blocks until the transfer ends and returns the number of bytes actually
            // transferred, which can be compared with message.length.
            int sent = pipe.syncSubmit(message);
            System.out.println("Bytes Sent: " + sent);
        } finally {
            // The pipe is closed and the interface released in finally, so a failed submit does
            // not leave them open or claimed.
            pipe.close();
            iface.release();
        }
    }

    private UsbDevice getPrinterDevice() throws UsbException {
        return findPrinterDevice(UsbHostManager.getUsbServices().getRootUsbHub());
    }

    /**
     * Walks the hubs as processDevice does and returns the first device that reports both name
     * strings, or null.
     */
    private static UsbDevice findPrinterDevice(UsbDevice device) {
        // Depth-first: attached devices are searched in the order the hub lists them, and the
        // first match in any branch ends the whole search.
        if (device.isUsbHub()) {
            for (Object attached : ((UsbHub) device).getAttachedUsbDevices()) {
                UsbDevice printer = findPrinterDevice((UsbDevice) attached);
                if (printer != null) {
                    return printer;
                }
            }
            return null;
        }
        UsbDeviceDescriptor desc = device.getUsbDeviceDescriptor();
        // A string index of zero means the descriptor has no such string, so devices missing
        // either string are skipped.
        return desc.iManufacturer() != 0 && desc.iProduct() != 0 ? device : null;
    }

    /**
     * Acts only on devices with both string indices set; for those it keeps the pipe open for 50
     * seconds after the write, and the listener prints any pipe events during that time.
     */
    private static void dumpName(UsbDevice device) throws UnsupportedEncodingException, UsbException {
        UsbDeviceDescriptor desc = device.getUsbDeviceDescriptor();
        byte iManufacturer = desc.iManufacturer();
        byte iProduct = desc.iProduct();
        if (iManufacturer != 0 && iProduct != 0) {
            System.out.println(device.getString(iManufacturer) + " " + device.getString(iProduct));

            UsbConfiguration configuration = device.getActiveUsbConfiguration();
            UsbInterface iface = (UsbInterface) configuration.getUsbInterfaces().get(0);
            if (!iface.isClaimed()) {
                iface.claim((UsbInterface usbInterface) -> true);
            }

            UsbEndpoint endpoint = (UsbEndpoint) iface.getUsbEndpoints().get(0);
            UsbPipe pipe = endpoint.getUsbPipe();
            UsbPipeListener listener = new UsbPipeListener() {

                @Override
                public void errorEventOccurred(UsbPipeErrorEvent upee) {
                    UsbException error = upee.getUsbException();
                    System.out.println(error);
                }

                @Override
                public void dataEventOccurred(UsbPipeDataEvent upde) {
                    byte[] data = upde.getData();
                    System.out.println("Size: " + data.length);
                    for (byte b : data) {
                        // b & 0xFF turns the signed byte into 0..255 before formatting: b = -1
                        // gives 255 and "11111111", while b = 5 gives "101", which %8s pads to "
                        // 101" and the replace turns into "00000101".
                        String s1 = String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0');
                        System.out.println(b + "=" + s1);
                    }
                }
            };
            pipe.addUsbPipeListener(listener);
            pipe.open();
            //Sending message
            try {
                String test = "{text_size_3}{text_justification_center}Cooperativa Exemplo{line_feed}{text_size_0}Seja bem vindo!{line_feed}Preferencial{line_feed}{text_size_3}ABC-10{line_feed}{line_feed}{text_size_0}http://www.totem.example\n" +
                        "Tel.: (00) 0000-0000\n\n\n\n\n{full_cut}";
                // The brace-delimited tags are passed to ToolStringFormater.format together with
                // HSPOSThermalKioskPrinter.get().getAll(); getBytes then encodes the result with
                // the platform default charset.
                test = ToolStringFormater.format(test, HSPOSThermalKioskPrinter.get().getAll());
                pipe.syncSubmit(test.getBytes());
                Thread.sleep(50000);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The finally block runs even when the sleep is interrupted or the write fails, so
                // the pipe is closed, the listener detached and the interface released on every
                // path.
                pipe.close();
                pipe.removeUsbPipeListener(listener);
                iface.release();
            }
        }
    }

    private static void processDevice(UsbDevice device) {
        if (device.isUsbHub()) {
            UsbHub hub = (UsbHub) device;
            for (Object outDevice : hub.getAttachedUsbDevices()) {
                processDevice((UsbDevice) outDevice);
            }
        } else {
            // Any exception from dumpName is discarded, so a device that cannot be read or written
            // does not stop the walk over the rest.
            try {
                dumpName(device);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Prints the USBConnectedDevices listing, then sends the test ticket to each reachable non-hub
     * device that has both name strings.
     */
    public static void main(String[] args) throws UsbException {
        USBConnectedDevices.listAll();
        UsbServices services = UsbHostManager.getUsbServices();
        processDevice(services.getRootUsbHub());
    }
}
