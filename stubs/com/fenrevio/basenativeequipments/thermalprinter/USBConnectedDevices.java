/*
 * Stand-in for the maker's USB listing tool (not available): prints each device on the USB bus,
 * walking the hubs from javax.usb's root hub.
 */
package com.fenrevio.basenativeequipments.thermalprinter;

import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbException;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;

public class USBConnectedDevices {

    public static void listAll() throws UsbException {
        list(UsbHostManager.getUsbServices().getRootUsbHub());
    }

    private static void list(UsbDevice device) {
        UsbDeviceDescriptor desc = device.getUsbDeviceDescriptor();
        System.out.println(String.format("USB %04x:%04x%s", desc.idVendor(), desc.idProduct(), device.isUsbHub() ? " (hub)" : ""));
        if (device.isUsbHub()) {
            for (Object attached : ((UsbHub) device).getAttachedUsbDevices()) {
                list((UsbDevice) attached);
            }
        }
    }
}
