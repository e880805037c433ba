/*
 * run searches for a port only when SerialCommunication is not yet connected, and starts the read
 * test only if that search left status at AGUARDANDO. The result is published in the volatile
 * status field, which two threads write: this thread during the search and the test, and the
 * serial event thread through changed. The chosen port name is stored in PropertiesLoader, where
 * SerialCommunication.connect reads it.
 */
package com.fenrevio.touchaccesstotem.starter;

import com.fenrevio.touchaccesstotem.constants.EnumConstantsStarter;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchaccesstotem.serial.api.SerialCommunication;
import com.fenrevio.touchaccesstotem.serial.api.TotemSimpleStringProperty;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Background startup check of the RFID reader. It picks the Arduino port, unless this program is
 * already connected to the reader, then waits for any line from the board, which arrives through
 * changed.
 */
public class StarterRFID extends Thread implements ChangeListener {

    private volatile EnumConstantsStarter status = EnumConstantsStarter.AGUARDANDO;
    private String error = "";
    private static final Logger logger = Logger.getLogger(StarterRFID.class);

    @Override
    public void run() {
        try {
            if (!SerialCommunication.get().isConnected()) {
                identificarPortasConexao();
            }
            if (status == EnumConstantsStarter.AGUARDANDO) {
                testRFID();
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            status = EnumConstantsStarter.ERRO;
        }
    }


    public EnumConstantsStarter getStatus() {
        return status;
    }    
    
    public boolean isNecessary() throws IOException{
        return PropertiesLoader.get().isPossuiRFID();
    }    

    /**
     * Lists serial ports that nobody currently owns, and exactly one such port is taken as the
     * Arduino. With zero or several, the port saved in properties is used instead; if it cannot be
     * found, status ends as ABRIR_CONFIGURACOES, overwriting the ERRO set inside
     * getPortaArduinoArquivo. A selected port's name is saved back to properties.
     */
    private void identificarPortasConexao() throws IOException {
        Enumeration ports = CommPortIdentifier.getPortIdentifiers();
        List<String> portNames = new LinkedList<>();

        while (ports.hasMoreElements()) {
            CommPortIdentifier port = (CommPortIdentifier) ports.nextElement();
            if (port.isCurrentlyOwned() == false) {
                if (port.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                    portNames.add(port.getName());
                    System.out.println("Porta identificada: " + port.getName());
                }
            }
        }
        System.out.println("Numero portas identificadas: " + portNames.size());
        CommPortIdentifier sel = null;
        if (portNames.size() == 1) {
            try {
                sel = CommPortIdentifier.getPortIdentifier(portNames.get(0));
            } catch (NoSuchPortException ex) {
                logger.error(ex.getClass(), ex);
                error = Erros.questionArduino;
                status = EnumConstantsStarter.ERRO;
            }
        } else {
            CommPortIdentifier porta = getPortaArduinoArquivo();
            if (porta != null) {
                sel = porta;
            } else {
                status = EnumConstantsStarter.ABRIR_CONFIGURACOES;
                error = Erros.nenhum_arduino_encontrado;
            }
        }
        if (sel != null) {
            PropertiesLoader.get().setPortaArduino(sel.getName());
        }
    }

    /**
     * Makes up to 20 read attempts 700 ms apart, about 14 seconds of waiting. Each attempt sends
     * the read code through a fresh property wired to this object and returns once changed has set
     * CONFIGURADO.
     */
    private void testRFID() {
        new ImageIcon(String.valueOf(new File(System.getProperty("user.dir") + File.separator + "media" + File.separator + "loading.gif")));
        System.out.print("Aguardando RFID...");
        for (int i = 0; i < 20; i++) {
            try {
                SerialCommunication.get().modoLeitura(new TotemSimpleStringProperty(this));
                Thread.sleep(700);
                if (status == EnumConstantsStarter.CONFIGURADO) {
                    return;
                }
            } catch (Exception ex) {
                logger.error(ex.getClass(), ex);
                error = Erros.questionArduino;
                status = EnumConstantsStarter.ERRO;
            }
        }
        status = EnumConstantsStarter.ERRO;
    }

    /**
     * Looks up the port name saved in properties; a read or lookup failure sets ERRO and returns
     * null.
     */
    private CommPortIdentifier getPortaArduinoArquivo() {
        try {
            return CommPortIdentifier.getPortIdentifier(PropertiesLoader.get().getPortaArduino());
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            status = EnumConstantsStarter.ERRO;
            return null;
        } catch (NoSuchPortException ex) {
            logger.error(ex.getClass(), ex);
            status = EnumConstantsStarter.ERRO;
            return null;
        }
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        status = EnumConstantsStarter.CONFIGURADO;
    }

    public String getError() {
        return error;
    }
}
