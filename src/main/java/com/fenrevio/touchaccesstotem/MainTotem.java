/*
 * Starts the kiosk. main hands off to a background thread that runs the printer and RFID hardware
 * checks, polls their statuses every 500 ms and then launches the JavaFX application on the
 * configuration or main screen with an error text. The loop makes its decision once, from the
 * starters' statuses, and ends with a break or System.exit. The JavaFX launch is queued on the
 * Swing event thread through SwingUtilities.invokeLater.
 */
package com.fenrevio.touchaccesstotem;

import com.fenrevio.touchaccesstotem.constants.EnumConstantsStarter;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.starter.StarterPrinter;
import com.fenrevio.touchaccesstotem.starter.StarterRFID;

import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Classe principal da aplicação
 */
public class MainTotem {

    /**
     * Holds the message used when neither starter is necessary; it is sent with SHOW_APP, and for
     * that screen Main.start shows no alert.
     */
    private static String error;
    private static final Logger logger = Logger.getLogger(MainTotem.class);

    /**
     * Método principal, deve apenas iniciar a aplicação JavaFX
     */
    public static void main(String[] args) {
        // Returns at once; the non-daemon polling thread keeps the JVM running until it finishes.
        startThreadApp();
    }

    /**
     * Chama o método start do aplicativo mas só coloca para executar quando o
     * SwingUtilities estiver pronto.
     *
     * @param screen Qual tela deve ser aberta.
     * @param error String contendo o erro.
     */
    private static void startApp(final String screen, final String error) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // screen and error go in as args[0] and args[1], the order in which
                // Main.startJavaFX reads them.
                Main.startJavaFX(new String[]{screen, error});
            }
        });
    }

    /**
     * Espera o término dos teste e verifica o resultado. Caso tenha completado
     * tudo corretamente inicia o aplicativo principal.
     */
    private static void waitForTests() throws IOException {
        StarterPrinter printer = new StarterPrinter();
        StarterRFID rfid = new StarterRFID();

        // A starter is started only when it is needed and still AGUARDANDO, so one that has
        // already moved past that state is not restarted.
        if (printer.isNecessary() && printer.getStatus() == EnumConstantsStarter.AGUARDANDO) {
            printer.start();
        }
        if (rfid.isNecessary() && rfid.getStatus() == EnumConstantsStarter.AGUARDANDO) {
            rfid.start();
        }
        if (printer.isNecessary() || rfid.isNecessary()) {
            while (true) {
                // While either starter is TESTANDO or AGUARDANDO nothing is decided here, but the
                // second chain below still runs on that pass.
                if (printer.getStatus() == EnumConstantsStarter.TESTANDO || printer.getStatus() == EnumConstantsStarter.AGUARDANDO
                        || rfid.getStatus() == EnumConstantsStarter.TESTANDO || rfid.getStatus() == EnumConstantsStarter.AGUARDANDO) {
                    // Testes ainda em andamento
                } else //Caso tenha alguma para chamar a aba de configuração
                {
                    // Precedence is RFID configuration request, then printer configuration
                    // request, then RFID error, then printer error; a starter's status counts here
                    // whether or not isNecessary is true.
                    if (rfid.getStatus() == EnumConstantsStarter.ABRIR_CONFIGURACOES) {
                        startApp(Main.SHOW_CONF, rfid.getError());
                        break;
                    } else if (printer.getStatus() == EnumConstantsStarter.ABRIR_CONFIGURACOES) {
                        startApp(Main.SHOW_CONF, printer.getError());
                        break;
                    } else if (rfid.getStatus() == EnumConstantsStarter.ERRO) {
                        // The default confirm dialog offers Yes, No and Cancel. Yes returns 0, the
                        // same value as OK_OPTION, and opens configuration with the error; No,
                        // Cancel or closing the dialog exits.
                        int op = JOptionPane.showConfirmDialog(null, Erros.erroAoTestarHardware);
                        if (op == JOptionPane.OK_OPTION) {
                            startApp(Main.SHOW_CONF, rfid.getError());
                            break;
                        } else {
                            System.exit(0);
                            break;
                        }
                    } else if (printer.getStatus() == EnumConstantsStarter.ERRO) {
                        int op = JOptionPane.showConfirmDialog(null, Erros.erroAoTestarHardware);
                        if (op == JOptionPane.OK_OPTION) {
                            startApp(Main.SHOW_CONF, printer.getError());
                            break;
                        } else {
                            System.exit(0);
                            break;
                        }
                    }
                }

                //Caso tenha algum dispositivo selecionado
                if (printer.isNecessary() && printer.getStatus() == EnumConstantsStarter.ABRIR_CONFIGURACOES) {
                    // The second chain runs on every pass, even while the other starter is still
                    // testing. Here an ERRO opens configuration without asking, and one necessary
                    // starter being CONFIGURADO is enough to open the main screen.
                    startApp(Main.SHOW_CONF, printer.getError());
                    break;
                } else if (rfid.isNecessary() && rfid.getStatus() == EnumConstantsStarter.ABRIR_CONFIGURACOES) {
                    startApp(Main.SHOW_CONF, rfid.getError());
                    break;
                } else if (printer.isNecessary() && printer.getStatus() == EnumConstantsStarter.ERRO) {
                    startApp(Main.SHOW_CONF, printer.getError());
                    break;
                } else if (rfid.isNecessary() && rfid.getStatus() == EnumConstantsStarter.ERRO) {
                    startApp(Main.SHOW_CONF, rfid.getError());
                    break;
                } else if ((printer.isNecessary() && printer.getStatus() == EnumConstantsStarter.CONFIGURADO) || (rfid.isNecessary() && rfid.getStatus() == EnumConstantsStarter.CONFIGURADO)) {
                    startApp(Main.SHOW_APP, "");
                    break;
                }

                try {
                    // An interrupt during the pause is logged and polling continues.
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    logger.error(ex.getClass(), ex);
                    java.util.logging.Logger.getLogger(MainTotem.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else {
            // Reached only when neither starter is necessary: no polling happens, and the main
            // screen opens at once.
            error = "Nenhum dispositivo selecionado para emissão das senhas";
            startApp(Main.SHOW_APP, error);
        }
    }

    /**
     * An IOException from waitForTests is logged on this thread, and on that path the application
     * is never launched.
     */
    private static void startThreadApp() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    waitForTests();
                } catch (IOException ex) {
                    logger.error(ex.getClass(), ex);
                    java.util.logging.Logger.getLogger(MainTotem.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        t.start();
    }
}
