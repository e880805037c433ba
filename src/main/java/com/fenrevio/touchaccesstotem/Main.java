/*
 * JavaFX application for the kiosk window. startJavaFX stores the screen choice and error text in
 * static fields and launches the toolkit, which constructs this class and calls start; the
 * constructor stores the instance for getMain. start loads a BorderPane root from FXML,
 * initialises media through MidiaFactory, fills the header and footer, and then puts the
 * configuration or option screen in the center. The show methods each load one FXML screen into
 * the center pane, most of them styled with MidiaFactory colours, and report a failed load by
 * logging it and showing an error alert.
 */
package com.fenrevio.touchaccesstotem;

import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.Messages;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.model.ConteudoInformativo;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchaccesstotem.view.ConfigurationController;
import com.fenrevio.touchaccesstotem.view.FailController;
import com.fenrevio.touchaccesstotem.view.FooterLayoutController;
import com.fenrevio.touchaccesstotem.view.GenericController;
import com.fenrevio.touchaccesstotem.view.GravarCartaoRFIDController;
import com.fenrevio.touchaccesstotem.view.InformeCodigoCartaoController;
import com.fenrevio.touchaccesstotem.view.InformeSenhaController;
import com.fenrevio.touchaccesstotem.view.OptionController;
import com.fenrevio.touchaccesstotem.view.SuccessController;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempCartaoIdentificacao;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;

import java.io.IOException;
import java.util.logging.Level;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.log4j.Logger;

public class Main extends Application {

    /**
     * start compares the screen argument against these values, and any value other than SHOW_CONF
     * takes the option-screen branch.
     */
    public static String SHOW_APP = "show.app";
    public static String SHOW_CONF = "show.conf";
    /**
     * These are static because Application.launch builds the instance itself; startJavaFX fills
     * them before launch so that start can read them.
     */
    private static String screen;
    private static String error;
    public static int CONFIGURED = 0;
    private Scene scene;
    private boolean enableCursor;
    private static final Logger logger = Logger.getLogger(Main.class);
    private Stage primaryStage;
    private BorderPane rootLayout;
    private ConteudoInformativo conteudoInformativo;
    private TempProtocoloAtendimento protocolo;
    /**
     * Set by the constructor, so getMain returns null until JavaFX has constructed the
     * application.
     */
    private static Main main;
    private int idUltimaPagina;

    /**
     * args must hold at least two entries, the screen in args[0] and the error text in args[1], or
     * this throws before launching. Application.launch does not return until the application
     * exits, and it may be called only once per JVM.
     */
    static void startJavaFX(String[] args) {
        screen = args[0];
        error = args[1];
        Application.launch(args);
    }

    public int getIdUltimaPagina() {
        return idUltimaPagina;
    }

    public void setIdUltimaPagina(int idUltimaPagina) {
        this.idUltimaPagina = idUltimaPagina;
    }

    public TempProtocoloAtendimento getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(TempProtocoloAtendimento protocolo) {
        this.protocolo = protocolo;
    }

    public static Main getMain() {
        return Main.main;
    }

    /**
     * JavaFX calls this no-argument constructor during launch, before start; conteudoInformativo
     * starts with fixed text that updateConteudoInformativo replaces.
     */
    public Main() throws IOException {
        Main.main = this;
        conteudoInformativo = new ConteudoInformativo("Esta é uma mensagem informativa");
    }

    /**
     * showAndWait blocks until the dialog is closed, so the caller resumes only afterwards; it
     * must run on the JavaFX application thread.
     */
    private static void showAlert(String title, String header, String content) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }

    public ConteudoInformativo getConteudoInformativo() {
        return conteudoInformativo;
    }

    public void updateConteudoInformativo(String info) {
        this.conteudoInformativo.setInfo(info);
    }

    @Override
    public void start(Stage primaryStage) {
        try {
            this.primaryStage = primaryStage;
            this.primaryStage.setTitle("TouchAccessTotem");

            // The root must come first: the header, footer and center are all set into rootLayout,
            // and initRootLayout also creates the scene that the cursor methods need.
            initRootLayout();

            // Runs before the header and footer, which read their colours and message from
            // MidiaFactory; if it fails, the fail screen is already in the center.
            boolean midiasCarregadas = initMedias();

            showHeaderLayout();
            showFooterLayout();

            // Example: MainTotem passes SHOW_CONF with an RFID error, so the alert shows that text
            // and the configuration screen then replaces any fail screen. With SHOW_APP the error
            // text is never shown, and the option screen appears only if media loaded.
            if (screen.equals(SHOW_CONF)) {
                if (!error.equals("")) {
                    showAlert("Error", "", error);
                }
                showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
            } else if (midiasCarregadas) {
                showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
            }
        } catch (Exception e) {
            logger.error(e.getClass(), e);
            Main.showAlert("", Erros.erro, Erros.erroPagina + "start");
        }
    }

    /**
     * Uses scene, so this is valid only after initRootLayout has created it.
     */
    public void enableCursor() {
        this.enableCursor = true;
        this.scene.setCursor(Cursor.DEFAULT);
    }

    public void disableCursor() {
        this.enableCursor = false;
        this.scene.setCursor(Cursor.NONE);
    }

    /**
     * The cursor flag comes from PropertiesLoader. If reading it fails, the fail screen is shown
     * instead, which works during initRootLayout because rootLayout is loaded by then.
     */
    public void verificaCursor() {
        try {
            PropertiesLoader props = PropertiesLoader.get();
            if (props.getCursor()) {
                enableCursor();
            } else {
                disableCursor();
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            java.util.logging.Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    public void initRootLayout() {
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/RootLayout.fxml"));
            rootLayout = loader.load();
            // Mostra a cena contendo o BorderPane raiz.
            scene = new Scene(rootLayout);
            verificaCursor();
            primaryStage.setScene(scene);
            // Closing system on close window
            primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // Closing the window calls System.exit(0), which ends the whole JVM and not
                    // only the JavaFX toolkit.
                    System.exit(0);
                }
            });

            //Adicionar atalhos ao JavaFX
            KeyCombination saveShortcut = new KeyCodeCombination(KeyCode.S, KeyCombination.SHORTCUT_DOWN);

            // SHORTCUT_DOWN means Ctrl on Windows and Linux and Command on macOS; the match is
            // checked on key release, so the password screen opens from whatever screen the scene
            // shows.
            scene.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (saveShortcut.match(event)) {
                        showLayoutGeneric(new InformeSenhaController(), "/InformeSenhaLayout.fxml");
                    }
                }
            });

            PropertiesLoader props = PropertiesLoader.get();
            // Applied before show, so the stage opens already in the configured mode.
            primaryStage.setFullScreen(props.getFullScreen());

            primaryStage.show();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.showAlert("", Erros.erro, Erros.erroPagina + "root");
        }
    }

    public void showHeaderLayout() {
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/HeaderLayout.fxml"));
            AnchorPane headerLayout = loader.load();
            // The MidiaFactory colour is concatenated into a CSS rule, so it must be a value that
            // JavaFX CSS accepts.
            headerLayout.setStyle("-fx-background-color: " + MidiaFactory.get().getHeaderColor());
            rootLayout.setTop(headerLayout);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.showAlert("", Erros.erro, Erros.erroPagina + "header");
        }
    }

    public void showFooterLayout() {
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/FooterLayout.fxml"));
            AnchorPane footerLayout = loader.load();
            footerLayout.setStyle("-fx-background-color: " + MidiaFactory.get().getFooterColor());
            rootLayout.setBottom(footerLayout);
            FooterLayoutController controller = loader.getController();
            // The controller exists only after load, so the main app and informative message are
            // handed to it afterwards.
            controller.setMainApp(this, MidiaFactory.get().getMensagemInformativa());
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.showAlert("", Erros.erro, Erros.erroPagina + "footer");
        }
    }

    /**
     * Catches every Exception, not only IOException, so a failure inside setCartao is also logged
     * and shown in the alert.
     */
    public void showGravaCartao(TempCartaoIdentificacao cartao) {
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/GravarCartaoRFIDLayout.fxml"));
            AnchorPane gravarCartaoLayout = loader.load();
            rootLayout.setCenter(gravarCartaoLayout);
            GravarCartaoRFIDController controller = loader.getController();
            controller.setCartao(cartao);
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            Main.showAlert("", Erros.erro, Erros.erroPagina + "options");
        }
    }

    public void showLayoutGeneric(GenericController controller, String layout) {
        try {
            // Carrega o layout informado.
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource(layout));
            // Captured before load, because load runs the new controller's initialize method, and
            // that method may itself replace the center pane.
            Node telaAtual = rootLayout.getCenter();
            AnchorPane anchorLayout = loader.load();
            anchorLayout.setStyle("-fx-background-color: " + MidiaFactory.get().getBackgroundColor());
            // A screen that opened another one while loading (the fail screen) leaves that one shown.
            if (rootLayout.getCenter() == telaAtual) {
                rootLayout.setCenter(anchorLayout);
            }

            controller = loader.getController();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.showAlert("", Erros.erro, Erros.erroPagina + layout);
        }
    }

    public void showFailLayout(String error) {
        try {
            // Carrega a tela de falha.
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/FailLayout.fxml"));
            AnchorPane failLayout = loader.load();
            failLayout.setStyle("-fx-background-color: " + MidiaFactory.get().getBackgroundColor());
            rootLayout.setCenter(failLayout);

            // Dá ao controlador acesso aos dados.
            FailController controller = loader.getController();
            // The error text reaches the controller only after load has finished, so the
            // controller's initialize method cannot see it.
            controller.setErro(error);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.showAlert("", Erros.erro, Erros.erroPagina + "failLayout");
        }
    }

    public void showSuccessLayout(String message, Object protocoloRet) {
        try {
            // Carrega a tela de sucesso.
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/SuccessLayout.fxml"));
            AnchorPane successLayout = loader.load();
            successLayout.setStyle("-fx-background-color: " + MidiaFactory.get().getBackgroundColor());
            rootLayout.setCenter(successLayout);
            // Dá ao controlador acesso aos dados.
            SuccessController controller = loader.getController();
            // Both values are set on the controller after the screen is already in the center
            // pane.
            controller.setProtocoloRet(protocoloRet);
            controller.setMessage(Messages.operacao_concluida_com_sucesso);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.showAlert("", Erros.erro, Erros.erroPagina + "successLayout");
        }
    }

    /**
     * Retorna o palco principal.
     */
    public Stage getPrimaryStage() {
        return primaryStage;
    }

    public void showInformeCodigoCartao(TempCartaoIdentificacao cartao) {
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/InformeCodigoCartaoLayout.fxml"));
            AnchorPane informeCodigoCartaoLayout = loader.load();
            // Unlike the other center screens, this one gets no background colour, and the center
            // is replaced without checking what is currently shown.
            rootLayout.setCenter(informeCodigoCartaoLayout);

            // Dá ao controlador acesso aos dados.
            InformeCodigoCartaoController controller = loader.getController();
            controller.setCartaoIdentificacao(cartao);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.showAlert("", Erros.erro, Erros.erroPagina + "failLayout");
        }
    }

    /**
     * A failure here shows the fail screen in the center pane and returns false, so start keeps it
     * in place of the option screen; the configuration screen still replaces it.
     */
    private boolean initMedias() {
        try {
            MidiaFactory.get().initMedias();
            return true;
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            this.showFailLayout(Erros.erroServidor + ex.getMessage());
            return false;
        }
    }
}
