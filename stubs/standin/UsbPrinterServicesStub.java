/*
 * Stand-in for a USB bus with a thermal printer (no printer can be had here): javax.usb services
 * whose root hub holds one printer reporting manufacturer and product strings; what is sent
 * through the first endpoint pipe of its first interface is appended to the file usb-printer.out
 * in the working directory. Named by stubs/usb/javax.usb.properties.
 */
package standin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbHub;
import javax.usb.UsbInterface;
import javax.usb.UsbPipe;
import javax.usb.UsbServices;
import javax.usb.event.UsbServicesListener;

/**
 * Stands in for javax.usb services with a root hub holding one printer, whose pipe appends each
 * syncSubmit buffer to a file and reports its full length; the pipe never needs opening, unlike
 * javax.usb, where submitting on an unopened pipe throws.
 */
public class UsbPrinterServicesStub implements UsbServices {

    public static final String OUTPUT_FILE = "usb-printer.out";
    private static final String MANUFACTURER = "Stand-in";
    private static final String PRODUCT = "USB Thermal Printer";

    private final UsbHub rootHub;

    public UsbPrinterServicesStub() {
        UsbPipe pipe = proxy(UsbPipe.class, (name, args) -> {
            if (name.equals("syncSubmit")) {
                byte[] data = (byte[]) args[0];
                try (OutputStream out = new FileOutputStream(OUTPUT_FILE, true)) {
                    out.write(data);
                } catch (IOException ex) {
                    throw new UsbException(ex.getMessage());
                }
                return data.length;
            }
            return null;
        });
        UsbEndpoint endpoint = proxy(UsbEndpoint.class, (name, args) -> pipe);
        boolean[] claimed = {false};
        UsbInterface iface = proxy(UsbInterface.class, (name, args) -> {
            switch (name) {
                case "isClaimed":
                    return claimed[0];
                // A second claim succeeds here, unlike javax.usb, which throws when the interface
                // is already claimed.
                case "claim":
                    claimed[0] = true;
                    return null;
                case "release":
                    claimed[0] = false;
                    return null;
                default:
                    return List.of(endpoint);
            }
        });
        UsbConfiguration configuration = proxy(UsbConfiguration.class, (name, args) -> List.of(iface));
        UsbDevice printer = proxy(UsbDevice.class, (name, args) -> {
            switch (name) {
                case "isUsbHub":
                    return false;
                case "getUsbDeviceDescriptor":
                    return descriptor((short) 0x0483, (short) 0x5743, (byte) 1, (byte) 2);
                case "getString":
                    return ((Byte) args[0]) == 1 ? MANUFACTURER : PRODUCT;
                default:
                    return configuration;
            }
        });
        rootHub = proxy(UsbHub.class, (name, args) -> {
            switch (name) {
                case "isUsbHub":
                    return true;
                case "getUsbDeviceDescriptor":
                    return descriptor((short) 0x1d6b, (short) 0x0002, (byte) 0, (byte) 0);
                default:
                    return List.of(printer);
            }
        });
    }

    private static UsbDeviceDescriptor descriptor(short vendor, short product, byte iManufacturer, byte iProduct) {
        return proxy(UsbDeviceDescriptor.class, (name, args) -> {
            switch (name) {
                case "idVendor":
                    return vendor;
                case "idProduct":
                    return product;
                case "iManufacturer":
                    return iManufacturer;
                default:
                    return iProduct;
            }
        });
    }

    /** The answer of a stand-in object to a call of one of its interface's methods. */
    private interface Answer {

        Object answer(String method, Object[] args) throws Exception;
    }

    private static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getSimpleName();
            }
            return answer.answer(method.getName(), args);
        }));
    }

    @Override
    public UsbHub getRootUsbHub() {
        return rootHub;
    }

    /**
     * Listeners are ignored, so no attach or detach events ever arrive.
     */
    @Override
    public void addUsbServicesListener(UsbServicesListener listener) {
    }

    @Override
    public void removeUsbServicesListener(UsbServicesListener listener) {
    }

    @Override
    public String getApiVersion() {
        return "1.0.2";
    }

    @Override
    public String getImpVersion() {
        return "1.0";
    }

    @Override
    public String getImpDescription() {
        return "USB printer stand-in";
    }
}
