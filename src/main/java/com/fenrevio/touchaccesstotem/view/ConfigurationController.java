/*
 * Controller for the kiosk's configuration screen. On load it colours the widgets from
 * MidiaFactory, shows the cursor state read from PropertiesLoader, and appends the wlan0 MAC and
 * the IPv4 addresses to their labels. Most buttons record this screen through setIdUltimaPagina
 * and then open a sub-configuration layout. Others toggle the cursor, shut the machine down, or
 * register the MAC with the touch server and save the IP and port it returns. The cursor button's
 * userData short carries the toggle state from initialize to optionCursor, and Back runs a
 * background thread that waits for the printer and RFID starters before opening the option layout.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.basementortools.tools.webserviceclient.ToolRESTWebServiceClient;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.EnumConstantsStarter;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchaccesstotem.starter.StarterPrinter;
import com.fenrevio.touchaccesstotem.starter.StarterRFID;
import com.fenrevio.touchvomodel.webservices.RespostaWebService;
import com.fenrevio.touchvomodel.webservices.touch.output.TEMPRegistroDispositivos;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

public class ConfigurationController extends GenericController {

    private static final Logger logger = Logger.getLogger(ConfigurationController.class);

    /**
     * These fields are injected by FXMLLoader by fx:id before initialize runs. setCoresButtons
     * restyles each button one by one, so a button added to the layout needs its own line there.
     */
    @FXML
    private Button ipServidor;
    @FXML
    private Button portaServidor;
    @FXML
    private Button codTotem;
    @FXML
    private Button midias;
    @FXML
    private Button autoconfigure;
    @FXML
    private Button proxy;
    @FXML
    private Button impressora;
    @FXML
    private Button gravaCartao;
    @FXML
    private Button portaArduino;
    @FXML
    private Button voltar;
    @FXML
    private Button configServTouch;
    @FXML
    private Button desligar;
    @FXML
    private Button cursor;
    @FXML
    private Label mac;
    @FXML
    private Label title;
    @FXML
    private Label ip;
    @FXML
    private GridPane body;
    final ToggleGroup group = new ToggleGroup();

    public static final int ID = 3;

    /**
     * JavaFX calls this after injection. The properties block and the MAC/IP block are separate
     * try blocks, so a failed properties read shows the fail layout but still fills in the address
     * labels.
     */
    @FXML
    public void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        mac.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        ip.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        setCoresButtons();
        try {
            PropertiesLoader props = PropertiesLoader.get();
            // The short stored as userData is 1 when the cursor is enabled and 0 when it is not;
            // optionCursor reads it to decide which way to toggle.
            if (props.getCursor()) {
                cursor.setText("Desabilitar Cursor");
                cursor.setUserData((short) 1);
            } else {
                cursor.setText("Habilitar Cursor");
                cursor.setUserData((short) 0);
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
        try {
            // Appends to the label text from the layout rather than replacing it, so calling this
            // twice would duplicate the address.
            mac.setText(mac.getText() + getMacAddress());
            String ip_str = getIPAddress(true).toString();
            ip.setText(ip.getText() + ip_str);
        } catch (UnknownHostException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    /**
     * Delegates to startThread so the wait for the printer and RFID starters happens off the
     * JavaFX application thread.
     */
    @FXML
    public void actionBack() {
        startThread();
    }

    /**
     * Like the other navigation handlers, it stores Constants.PATH_CONFIGURATION before swapping
     * layouts; each controller instance is paired with the FXML resource path given beside it.
     */
    @FXML
    public void showIpServidor() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new ConfigurationIpServidorController(), "/ConfigurationIpServidorLayout.fxml");
    }

    @FXML
    public void showPortaServidor() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new ConfigurationPortaServidorController(), "/ConfigurationPortaServidorLayout.fxml");
    }

    @FXML
    public void showCodTotem() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new ConfigurationCodTotemController(), "/ConfigurationCodTotemLayout.fxml");
    }

    @FXML
    public void showPortaArduino() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new ConfigurationPortaArduinoController(), "/ConfigurationPortaArduinoLayout.fxml");
    }

    @FXML
    public void showGravaCartao() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new InformeTipoPlacaController(), "/InformeTipoPlacaLayout.fxml");
    }

    @FXML
    public void showInformeClienteRFID() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new InformeClienteRFIDController(), "/InformeClienteRFIDLayout.fxml");
    }

    @FXML
    public void impressora() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new ImpressoraController(), "/ImpressoraLayout.fxml");
    }

    @FXML
    public void configurarServidorTouch() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new ConfigurarServidorTouch(), "/ConfigurarServidorTouchLayout.fxml");
    }

    @FXML
    public void configProxy() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new ConfigurarProxyController(), "/ConfigurarProxyLayout.fxml");
    }

    /**
     * Flips the toggle in four coupled steps: the userData flag, the button text, the live cursor
     * in Main, and the persisted property.
     */
    @FXML
    public void optionCursor() {
        try {
            PropertiesLoader props = PropertiesLoader.get();
            // The comparison is between boxed Short values, so userData must stay a Short; an
            // Integer 1 would not be equal and would always take the enable branch.
            if (cursor.getUserData().equals((short) 1)) {
                cursor.setUserData((short) 0);
                cursor.setText("Ligar Cursor");
                Main.getMain().disableCursor();
                // The property is written as the text "false" or "true", which getCursor reads
                // back on the next initialize.
                props.setCursor("false");
            } else {
                cursor.setUserData((short) 1);
                cursor.setText("Desligar Cursor");
                Main.getMain().enableCursor();
                props.setCursor("true");
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    /**
     * Runs the OS command "shutdown -h now". Only an IOException from launching the process is
     * handled, and the command's exit status is not checked.
     */
    @FXML
    public void desligar() {
        try {
            Runtime.getRuntime().exec("shutdown -h now");
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    /**
     * Registers the device with the touch server, keyed on its MAC, and stores the server IP and
     * port the reply carries. Web-service and ExceptionIO failures show the communication error
     * text; a bad hex reply shows the decoding error text.
     */
    @FXML
    public void autoConfigure() {
        try {
            // The identifier is the lowercase hex of the MAC string's characters, not of the raw
            // MAC bytes. For example, "0A:1B" becomes the bytes of '0','A',':','1','B', which
            // encode to "30413a3142".
            String idDisp = new String(Hex.encodeHex(getMacAddress().getBytes()));
            // Makes a GET request to the configured touch server, with the hex identifier as the
            // last path segment, and maps the reply to RespostaWebService.
            RespostaWebService resp = (RespostaWebService) ToolRESTWebServiceClient.createServiceGet(PropertiesLoader.get().getServidorTouch(), "rest/touch/dispositivos/registrarDispositivo/" + idDisp, RespostaWebService.class);
            Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
            // When the status is ERRO, the server's message is shown and neither stored property
            // is changed.
            if (resp.getCodStatus() == Constants.ERRO) {
                Main.getMain().showFailLayout(resp.getMensagem());
                return;
            }
            // The details field is itself hex, which is decoded back to JSON text and then mapped
            // to TEMPRegistroDispositivos.
            String str = new String(Hex.decodeHex(resp.getDetalhes().toCharArray()));
            TEMPRegistroDispositivos result = ToolJson.readJson(str, TEMPRegistroDispositivos.class);
            // The success screen appears before the IP and port are saved. An IOException while
            // saving is only logged, so the user still sees success.
            Main.getMain().showSuccessLayout("Operação efetuada com sucesso!", null);
            try {
                PropertiesLoader prop = PropertiesLoader.get();
                prop.setIPServidor(result.getIpServidor());
                prop.setPortaServidor(String.valueOf(result.getPorta()));
            } catch (IOException ex) {
                logger.error(ex.getClass(), ex);
            }
        } catch (ExceptionWebService ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(Erros.erroComunicacao + ex.getMessage());
        } catch (ExceptionIO ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(Erros.erroComunicacao + ex.getMessage());
        } catch (DecoderException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(Erros.erroDecodificacao + ex.getMessage());
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    /**
     * Returns the wlan0 hardware address as uppercase colon-separated hex, "" when that interface
     * reports no address, and the fixed fallback string when there is no wlan0 or enumeration
     * throws.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Every other interface is skipped by name, case-insensitively, so a wired-only
                // machine falls through to the fallback.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is printed as two uppercase hex digits followed by a colon. Bytes
                    // {0x0A, (byte) 0xB8} build "0A:B8:", and the trailing colon is then removed
                    // to give "0A:B8".
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
            return "02:00:00:00:00:00";
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            return "02:00:00:00:00:00";
        }
    }

    /**
     * Runs on a new thread and polls the two starters. Every screen change goes through
     * Platform.runLater because JavaFX scene updates must happen on the application thread.
     */
    private void startThread() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
                    StarterPrinter printer = new StarterPrinter();
                    StarterRFID rfid = new StarterRFID();
                    // Only starters that report isNecessary are started; a starter that is not
                    // needed is still polled for its status below.
                    if (printer.isNecessary()) {
                        printer.start();
                    }
                    if (rfid.isNecessary()) {
                        rfid.start();
                    }
                    while (true) {
                        try {
                            // This and the next block break out once every needed starter is
                            // CONFIGURADO, or once one is CONFIGURADO and the other is not needed.
                            // If the other is still AGUARDANDO, continue jumps back to the top
                            // without the 500 ms sleep.
                            if (printer.isNecessary() && printer.getStatus() == EnumConstantsStarter.CONFIGURADO) {
                                if (rfid.isNecessary() && rfid.getStatus() == EnumConstantsStarter.CONFIGURADO) {
                                    break;
                                } else if (rfid.isNecessary() && rfid.getStatus() == EnumConstantsStarter.AGUARDANDO) {
                                    continue;
                                } else if (!rfid.isNecessary()) {
                                    break;
                                }
                            }
                            if (rfid.isNecessary() && rfid.getStatus() == EnumConstantsStarter.CONFIGURADO) {
                                if (printer.isNecessary() && printer.getStatus() == EnumConstantsStarter.CONFIGURADO) {
                                    break;
                                } else if (printer.isNecessary() && printer.getStatus() == EnumConstantsStarter.AGUARDANDO) {
                                    continue;
                                } else if (!printer.isNecessary()) {
                                    break;
                                }
                            }
                            // The printer is checked before the RFID starter, so only the first
                            // failure is shown. ABRIR_CONFIGURACOES triggers this branch even for
                            // a starter whose isNecessary is false.
                            if ((printer.isNecessary() && printer.getStatus() == EnumConstantsStarter.ERRO) || printer.getStatus() == EnumConstantsStarter.ABRIR_CONFIGURACOES) {
                                Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        Main.getMain().showFailLayout(printer.getError());
                                    }
                                });
                                return;
                            } else if ((rfid.isNecessary() && rfid.getStatus() == EnumConstantsStarter.ERRO) || rfid.getStatus() == EnumConstantsStarter.ABRIR_CONFIGURACOES) {
                                Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);

                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        Main.getMain().showFailLayout(rfid.getError());
                                    }
                                });
                                return;
                            } else if (!rfid.isNecessary() && !printer.isNecessary()) {
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
                                    }
                                });
                                return;
                            } else {
                                // Waits 500 ms between polls; an interruption is logged and
                                // polling continues.
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException ex) {
                                    logger.error(ex.getClass(), ex);
                                }
                            }
                        } catch (IOException ex) {
                            logger.error(ex.getClass(), ex);
                        }
                    }
                    // Reached only through a break. For example, a needed printer at CONFIGURADO
                    // with no RFID needed breaks in the first block and lands here.
                    Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
                        }
                    });
                } catch (IOException ex) {
                    logger.error(ex.getClass(), ex);
                }
            }
        }.start();
    }

    /**
     * Gives all twelve buttons the same style from the three MidiaFactory button colours, which
     * are fetched again for each button.
     */
    private void setCoresButtons() {
        ipServidor.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        portaServidor.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        proxy.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        codTotem.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        portaArduino.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        autoconfigure.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        impressora.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        gravaCartao.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        voltar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        configServTouch.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        desligar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        cursor.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
    }

    /**
     * Lists the addresses of all non-loopback interfaces
     *
     * @param useIPv4 true=return ipv4, false=return ipv6
     * @return list of addresses
     */
    public static List getIPAddress(boolean useIPv4) throws Exception {
        // The result is a raw List of String. Any failure while listing interfaces or addresses is
        // logged and replaced by a generic Exception with a fixed message.
        try {
            List<String> ips = new LinkedList<>();
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) {
                                ips.add(sAddr);
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // IPv6 addresses lose any zone part and are uppercased, so
                                // "fe80::1%wlan0" becomes "FE80::1".
                                ips.add(delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase());
                            }
                        }
                    }
                }
            }
            return ips;
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            // The original exception is only logged and is not attached as the cause, so callers
            // see only this message.
            throw new Exception("Não foi possível localizar os IPs desse dispositivo");
        }
    }

}
