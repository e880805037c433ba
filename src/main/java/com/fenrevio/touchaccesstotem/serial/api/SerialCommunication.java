/*
 * Drives one shared serial link to an Arduino board, with get() building the single instance on
 * first use. Each mode method (modoLeitura, modoGravacao, modoAtivacao) installs the
 * TotemSimpleStringProperty that will receive replies, opens the port once, and writes a
 * one-character mode code padded to 16 characters. Replies come back through the SerialReader
 * registered in connect, which reads one newline-terminated line per data event and passes it to
 * setData. setData forwards it to whichever property is installed at that moment, and isData and
 * filter help listeners pick a reply apart.
 */
package com.fenrevio.touchaccesstotem.serial.api;

import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;

import javafx.beans.value.ChangeListener;

import org.apache.log4j.Logger;

public class SerialCommunication {

    private static final Logger logger = Logger.getLogger(SerialCommunication.class);
    private static SerialCommunication instance;
    private SerialPort serialPort;
    private InputStream in;
    private OutputStream out = null;
    /**
     * Set true only after connect has configured the port and listener, and never reset in this
     * class, so once it is set every later connect returns at once.
     */
    private boolean isConnected = false;
    public static final String COD_MODO_LEITURA = "#";
    public static final String COD_MODO_GRAVACAO = "$";
    private TotemSimpleStringProperty stringProperty;
    private final int BAUD_RATE = 9600;
    private final String COD_MODO_ATIVACAO = "*";

    private SerialCommunication() {
    }

    public static SerialCommunication get() {
        if (instance == null) {
            instance = new SerialCommunication();
        }
        return instance;
    }

    /**
     * Connects on demand, pads msg with trailing spaces to at least 16 characters and writes it as
     * UTF-8, so non-ASCII text yields more than 16 bytes. Write errors are logged and rethrown.
     */
    public void sendMessage(String msg) throws Exception {
        if (!isConnected()) {
            connect();
        }
        if (msg == null) {
            throw new RuntimeException("Dados a serem gravados nao podem ser nulo.");
        }
        try {
            msg = preencheString(msg, 16, " ", false);
            System.out.println("sending data " + msg);
            out.write(msg.getBytes(Charset.forName("UTF-8")));
            System.out.println("data sent");
            out.flush();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            throw ex;
        }
    }

    /**
     * Pads valor with simbolo and never truncates: ("#", 16, " ", false) appends 15 spaces for a
     * 16-character result, while a 20-character valor comes back unchanged. Null counts as empty,
     * and each missing position adds one whole simbolo.
     */
    public static String preencheString(String valor, int tamanho, String simbolo, boolean completaEsquerda){
        StringBuffer sb = null;

        if(valor==null) valor = "";
        sb = new StringBuffer(valor);

        for(int i=valor.length(); i<tamanho; i++) {
            if(completaEsquerda) sb.insert(0, simbolo);
            else sb.append(simbolo);
        }
        return sb.toString();
     }

    /**
     * Installs props before connecting so the reply reaches it, sends the write code, waits one
     * second, then sends message as its own padded block.
     */
    public void modoGravacao(TotemSimpleStringProperty props, String message) throws Exception {
        setStringProperty(props);
        connect();
        sendMessage(COD_MODO_GRAVACAO);
        Thread.sleep(1000);
        sendMessage(message);
    }

    public void modoLeitura(TotemSimpleStringProperty props) throws Exception {
        setStringProperty(props);
        connect();
        sendMessage(COD_MODO_LEITURA);
    }

    /**
     * Only detaches the property. The port stays open and isConnected stays true, so a later mode
     * call reuses it. A line that arrives meanwhile is dropped by setData.
     */
    public void disconnect() {
        setStringProperty(null);
    }

    /**
     * Synchronized, and returns at once when already connected; otherwise it opens the port named
     * in PropertiesLoader at 9600 baud, 8 data bits, 1 stop bit and no parity.
     */
    private synchronized boolean connect() throws Exception {
        if (isConnected()) {
            return true;
        }
        try {
            System.out.println("connecting to arduino...");

            PropertiesLoader props = PropertiesLoader.get();
            CommPortIdentifier port = CommPortIdentifier.getPortIdentifier(props.getPortaArduino());
            System.out.println("\nPorta arduino identificada: " + port.getName() + "\n");

            // The owner name is this class's name, and the open waits up to 2000 ms for the port
            // to become free.
            CommPort commPort = port.open(getClass().getName(), 2000);
            if (!(commPort instanceof SerialPort)) {
                throw new RuntimeException("Error: Only serial ports are handled by this example.");
            }
            serialPort = (SerialPort) commPort;

            serialPort.setSerialPortParams(BAUD_RATE, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            in = serialPort.getInputStream();
            out = serialPort.getOutputStream();

            // The listener is registered before notifications are enabled, so no data event
            // arrives without a reader.
            serialPort.addEventListener(new SerialReader(in));
            serialPort.notifyOnDataAvailable(true);

            // Reached only after every step succeeded; a failure is logged and rethrown with the
            // flag still false, so the next call attempts the open again.
            setIsConnected(true);
            System.out.println("sucessfull connected.");
            return true;
        } catch (Throwable ex) {
            logger.error(ex.getClass(), ex);
            throw ex;
        }
    }

    public CommPortIdentifier identificaPortaArduino(String portName) throws NoSuchPortException {
        CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
        return portIdentifier;
    }

    /**
     * Returns the first enumerated port whose name equals or starts with a listed entry, checked
     * in list order, so /dev/ttyACM0 matches the /dev/tty prefix before its own entry is reached.
     * With no match it throws.
     */
    private CommPortIdentifier getPortaArduino() throws Exception {
        CommPortIdentifier portIdentifier = null;
        String PORT_NAMES[] = {"/dev/tty.usbmodem", "/dev/usbdev", "/dev/tty", "/dev/serial", "COM3", "COM4", "COM5", "COM6", "COM7", "/dev/ttyACM0", "/dev/ttyACM1", "/dev/ttyACM2", "/dev/ttyACM3"};
        Enumeration<CommPortIdentifier> ports = CommPortIdentifier.getPortIdentifiers();
        while (ports.hasMoreElements()) {
            CommPortIdentifier found = ports.nextElement();
            for (int i = 0; i < PORT_NAMES.length; i++) {
                if (found.getName().equals(PORT_NAMES[i]) || found.getName().startsWith(PORT_NAMES[i])) {
                    return found;
                }
            }
        }

        if (portIdentifier != null && portIdentifier.isCurrentlyOwned()) {
            throw new Exception("port is already in use.");
        }
        throw new Exception("no connection arduino found");
    }

    /**
     * Collects one line per data event, stopping at a newline, end of stream or a full 1024-byte
     * buffer. The newline is not stored, and the buffer is reused with len restarting at zero.
     */
    public static class SerialReader implements SerialPortEventListener {

        private final InputStream in;
        private final byte[] buffer = new byte[1024];

        public SerialReader(InputStream in) {
            this.in = in;
        }

        @Override
        public void serialEvent(SerialPortEvent event) {
            int data;
            int len = 0;
            try {
                while ((data = in.read()) > -1) {
                    if (len >= buffer.length) {
                        break;
                    }
                    if (data == '\n') {
                        break;
                    }
                    buffer[len++] = (byte) data;
                }
            } catch (IOException ex) {
                logger.error(ex.getClass(), ex);
                return;
            }

            System.out.println("JAVA:" + new String(buffer, 0, len));
            // Decoded with the platform default charset and handed to the shared instance, which
            // forwards it to the property installed at that moment.
            instance.setData(new String(buffer, 0, len));
        }
    }

    public boolean isReady(String cod, Object newValue) {
        if (String.valueOf(newValue).startsWith(cod)) {
            return true;
        }
        return false;
    }

    public boolean isData(Object newValue) {
        return newValue != null ? newValue.toString().contains(COD_MODO_LEITURA) : false;
    }

    /**
     * Returns the text after the first "#", trimmed: "R# 0A1B " gives "0A1B". With no "#", indexOf
     * gives -1, so the whole text is trimmed and returned. newValue must be a String.
     */
    public String filter(Object newValue) {
        if (newValue == null) {
            return null;
        }
        String text = ((String) newValue);
        return text.substring(text.indexOf(COD_MODO_LEITURA) + 1).trim();
    }

    /**
     * Runs on the serial event thread, and a line arriving while no property is installed is
     * dropped.
     */
    private void setData(String string) {
        TotemSimpleStringProperty property = getStringProperty();
        if (property != null) {
            property.setValue(string);
        }
    }

    private void setListener(ChangeListener listener) {
        getStringProperty().addListener(listener);
    }

    public void modoAtivacao(TotemSimpleStringProperty props) throws Exception {
        setStringProperty(props);
        connect();
        sendMessage(COD_MODO_ATIVACAO);
    }

    public boolean isConnected() {
        return isConnected;
    }

    private void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public TotemSimpleStringProperty getStringProperty() {
        return stringProperty;
    }

    private void setStringProperty(TotemSimpleStringProperty stringProperty) {
        this.stringProperty = stringProperty;
    }
}
