/*
 * Drives the proxy settings screen. initialize colours the controls from MidiaFactory, reads the
 * shared PropertiesLoader and sets the two checkboxes and which buttons are enabled from the
 * stored proxy and authentication flags. The checkbox handlers keep the buttons enabled or
 * disabled in step with the boxes, while the show handlers switch the flags on and open the
 * screens that edit address, port, user or password. actionBack writes the checkbox state back
 * into the properties, clearing the stored values of any section left unchecked, then returns to
 * the configuration screen. actionBack and the show handlers read props, so initialize must have
 * loaded it first.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class ConfigurarProxyController extends GenericController {

    @FXML
    private CheckBox isProxy;
    @FXML
    private CheckBox isAutentication;
    @FXML
    private GridPane body;
    @FXML
    private Button ipServidor;
    @FXML
    private Button portaServidor;
    @FXML
    private Button senhaProxy;
    @FXML
    private Button userProxy;
    @FXML
    private Button voltar;
    @FXML
    private Label title;

    /**
     * Shared properties object obtained in initialize; the handlers write the proxy flags and
     * values straight into it.
     */
    private PropertiesLoader props;
    
    private static final Logger logger = Logger.getLogger(ConfigurarProxyController.class);

    /**
     * Passes 0 to GenericController when no origin value is supplied.
     */
    public ConfigurarProxyController() {
        super(0);
    }

    public ConfigurarProxyController(int from) {
        super(from);
    }

    @FXML
    private void initialize() {
        //Configura as cores
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        ipServidor.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        senhaProxy.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        userProxy.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        portaServidor.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        voltar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        isProxy.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        isAutentication.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        //Fim
        try {
            // If loading the properties fails, the fail screen replaces this one, whose handlers
            // need props.
            props = PropertiesLoader.get();
            // Proxy off: every proxy input, the authentication box included, starts disabled, so
            // only the proxy checkbox can be used.
            if (!props.getPossuiProxy()) {
                ipServidor.setDisable(true);
                portaServidor.setDisable(true);
                userProxy.setDisable(true);
                senhaProxy.setDisable(true);
                isAutentication.setDisable(true);
            } else {
                isProxy.setSelected(true);
                // With a proxy but no authentication, user and password stay disabled while
                // address, port and the authentication box remain usable.
                if (props.getPossuiAutenticacao()) {
                    isAutentication.setSelected(true);
                } else {
                    userProxy.setDisable(true);
                    senhaProxy.setDisable(true);
                    isAutentication.setSelected(false);
                }
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
            Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
        }
    }

    @FXML
    private void actionBack() {
        // Unchecking the proxy clears the stored address and port. If it was unchecked through
        // isProxy(), the authentication box was unchecked too, so the next block also clears user
        // and password.
        if (!isProxy.isSelected()) {
            props.setPossuiProxy(false);
            props.setIpServidorProxy("");
            props.setPortaServidorProxy("");
        } else {
            props.setPossuiProxy(true);
        }
        if (!isAutentication.isSelected()) {
            props.setPossuiAutenticacao(false);
            props.setUserProxy("");
            props.setSenhaProxy("");
        } else {
            props.setPossuiAutenticacao(true);
        }
        // The screen switch is queued with Platform.runLater, so it runs on the JavaFX application
        // thread after this handler has returned.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
            }
        });
    }

    @FXML
    private void showIpServidor() {
        // Opening an editor sets the proxy flag directly, because actionBack, which would
        // otherwise write the checkbox state, is not run on this path.
        props.setPossuiProxy(true);
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_IP_SERVIDOR_PROXY);
        Main.getMain().showLayoutGeneric(new ConfigurationIpServidorController(), "/ConfigurationIpServidorLayout.fxml");
    }

    @FXML
    private void showPortaServidor() {
        props.setPossuiProxy(true);
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_PORTA_SERVIDOR_PROXY);
        Main.getMain().showLayoutGeneric(new ConfigurationPortaServidorController(), "/ConfigurationPortaServidorLayout.fxml");
    }

    @FXML
    private void showSenha() {
        // Password and user editing both switch authentication and proxy on. These two handlers
        // open the same DadosProxyLayout and differ only in the path constant given to
        // setIdUltimaPagina.
        props.setPossuiAutenticacao(true);
        props.setPossuiProxy(true);
        Main.getMain().setIdUltimaPagina(Constants.PATH_PROXY_SENHA);
        Main.getMain().showLayoutGeneric(new DadosProxyController(), "/DadosProxyLayout.fxml");
    }

    @FXML
    private void showUsuario() {
        props.setPossuiAutenticacao(true);
        props.setPossuiProxy(true);
        Main.getMain().setIdUltimaPagina(Constants.PATH_PROXY_USER);
        Main.getMain().showLayoutGeneric(new DadosProxyController(), "/DadosProxyLayout.fxml");
    }

    @FXML
    private void isProxy() {
        // Unchecking the proxy also unchecks authentication. Example: with proxy and auth both on,
        // the user turns proxy off and then on again. Address, port and the auth box are enabled
        // again, but user and password stay disabled until auth is ticked.
        if (!isProxy.isSelected()) {
            ipServidor.setDisable(true);
            portaServidor.setDisable(true);
            userProxy.setDisable(true);
            senhaProxy.setDisable(true);
            isAutentication.setDisable(true);
            isAutentication.setSelected(false);
        } else {
            ipServidor.setDisable(false);
            portaServidor.setDisable(false);
            isAutentication.setDisable(false);
            if (isAutentication.isSelected()) {
                senhaProxy.setDisable(false);
                userProxy.setDisable(false);
            }
        }
    }

    @FXML
    private void isAutentication() {
        // Only the user and password buttons follow this box; address and port are governed by
        // isProxy().
        if (!isAutentication.isSelected()) {
            userProxy.setDisable(true);
            senhaProxy.setDisable(true);
        } else {
            userProxy.setDisable(false);
            senhaProxy.setDisable(false);
        }
    }

}
