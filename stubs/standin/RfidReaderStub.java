/*
 * Stand-in for the Arduino RFID reader (the device cannot be had here). It holds the far end of a
 * socat serial pair whose near end (/dev/ttyACM0) the totem opens, reads the totem's 16-byte
 * frames and answers as the board does: each mode frame ("#" read, "$" write, "*" activation) gets
 * a line without "#"; in read mode each card presented (a card code typed on standard input, one a
 * line) is sent as "#<code>"; in write mode the frame after "$" is the code recorded on the card,
 * sent back as "#<code>".
 *
 * Start: socat PTY,link=/dev/ttyACM0,raw,echo=0 PTY,link=/tmp/ttyRFID,raw,echo=0 &
 *        java -cp ... standin.RfidReaderStub /tmp/ttyRFID
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class RfidReaderStub {

    private static final int FRAME = 16;
    private final RandomAccessFile port;
    private volatile boolean modoGravacao;

    public RfidReaderStub(String portPath) throws IOException {
        port = new RandomAccessFile(portPath, "rw");
    }

    public static void main(String[] args) throws IOException {
        RfidReaderStub reader = new RfidReaderStub(args.length > 0 ? args[0] : "/tmp/ttyRFID");
        Thread frames = new Thread(reader::readFrames);
        frames.setDaemon(true);
        frames.start();
        System.out.println("Leitor RFID stand-in pronto: digite o codigo de um cartao para apresenta-lo.");
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = stdin.readLine()) != null) {
            if (!line.isBlank()) {
                reader.present(line.trim());
            }
        }
    }

    /** A card held in front of the reader: its code goes to the totem in read mode. */
    public void present(String code) throws IOException {
        if (modoGravacao) {
            System.out.println("Em modo de gravacao: cartao " + code + " ignorado");
        } else {
            send("#" + code);
        }
    }

    private void readFrames() {
        byte[] frame = new byte[FRAME];
        try {
            while (true) {
                port.readFully(frame);
                String msg = new String(frame, StandardCharsets.UTF_8).trim();
                System.out.println("Recebido: " + msg);
                if (modoGravacao && !msg.equals("$")) {
                    modoGravacao = false;
                    send("#" + msg);
                } else if (msg.equals("#")) {
                    send("LEITURA");
                } else if (msg.equals("$")) {
                    modoGravacao = true;
                    send("GRAVACAO");
                } else if (msg.equals("*")) {
                    send("ATIVACAO");
                }
            }
        } catch (IOException ex) {
            System.out.println("Porta fechada: " + ex);
        }
    }

    private synchronized void send(String line) throws IOException {
        System.out.println("Enviado: " + line);
        port.write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
