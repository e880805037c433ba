/*
 * Runs the kiosk screen where a person types an identification number on an on-screen keypad,
 * shown through the mask of the current identification type, and then picks the next screen. Digit
 * buttons feed both the masked text field and the raw digit string senha, and backspace and clear
 * keep the two in step. On confirm, atualizaProtocolo copies senha into the shared protocol held
 * by Main, ServiceGetClient looks the person up, and findTipoAtendimento fetches the protocol's
 * service type. confirmHandler and verificaProximaTela then route to RFID reading, person-type
 * selection, sector selection or a fail screen.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceGetClient;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTipoAtendimento;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchaccesstotem.util.MaskFieldTouch;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempIdentificacaoPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoIdentificacao;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class IdentificacaoController extends GenericController {

    private static final Logger logger = Logger.getLogger(IdentificacaoController.class);

    @FXML // fx:id="textField"
    private TextField textField; // Value injected by FXMLLoader

    @FXML // fx:id="title"
    private Label title; // Value injected by FXMLLoader

    @FXML // fx:id="body"
    private GridPane body; // Value injected by FXMLLoader

    @FXML // fx:id="num0"
    private Button num0; // Value injected by FXMLLoader

    @FXML // fx:id="num1"
    private Button num1; // Value injected by FXMLLoader

    @FXML // fx:id="num2"
    private Button num2; // Value injected by FXMLLoader

    @FXML // fx:id="num3"
    private Button num3; // Value injected by FXMLLoader

    @FXML // fx:id="num4"
    private Button num4; // Value injected by FXMLLoader

    @FXML // fx:id="num5"
    private Button num5; // Value injected by FXMLLoader

    @FXML // fx:id="num6"
    private Button num6; // Value injected by FXMLLoader

    @FXML // fx:id="num7"
    private Button num7; // Value injected by FXMLLoader

    @FXML // fx:id="num8"
    private Button num8; // Value injected by FXMLLoader

    @FXML // fx:id="num9"
    private Button num9; // Value injected by FXMLLoader

    @FXML // fx:id="delete"
    private Button delete; // Value injected by FXMLLoader

    @FXML // fx:id="backspace"
    private Button backspace; // Value injected by FXMLLoader

    @FXML // fx:id="cancel"
    private Button cancel; // Value injected by FXMLLoader

    @FXML // fx:id="clear"
    private Button clear; // Value injected by FXMLLoader

    @FXML // fx:id="confirm"
    private Button confirm; // Value injected by FXMLLoader

    /**
     * Mask of the current identification type as characters. It starts empty and is reloaded on
     * every digit press, so backspaceHandler reformats with the mask read at the last digit.
     */
    private char[] dataMask = new char[0];
    /**
     * Raw digits typed so far, without the mask formatting shown in textField; atualizaProtocolo
     * sends this value as the identification.
     */
    private String senha = "";
    private final String CARACTER_SENHA = "*";

    /**
     * The no-argument form passes 0 to GenericController, the same as calling the int constructor
     * with 0.
     */
    public IdentificacaoController() {
        super(0);
    }

    public IdentificacaoController(int from) {
        super(from);
    }

    /**
     * FXMLLoader calls this after the fields are injected; it colors the panel background and
     * title from MidiaFactory, then the keypad buttons.
     */
    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        setCoresButtons();
    }

    // Handler for Button[fx:id="numX"] onAction
    @FXML
    private void numpadHandler(ActionEvent e) {
        // The mask comes from the identification type already stored in the protocol, so each
        // press picks up that type's current mask.
        TempTipoIdentificacao tipo = Main.getMain().getProtocolo().getTipoIdentificacaoObj();
        Button btn = (Button) e.getSource();

        try {
            this.dataMask = tipo.getMascara().toCharArray();
        } catch (Exception ex) {
            // If the type or its mask cannot be read, the error is logged and the fail screen is
            // shown with this screen recorded as the last page.
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_IDENTIFICACAO);
            Main.getMain().showFailLayout(Erros.erroMascara);
        }
        // senha gets the bare digit, while the display is rebuilt by MaskFieldTouch.format from
        // the current masked text plus the digit, using dataMask.
        senha += btn.getText();
        textField.setText(MaskFieldTouch.format(this.dataMask, textField.getText() + btn.getText()));

    }

    /**
     * Pads valor to tamanho by adding simbolo on the left or the right; a null valor counts as
     * empty, and a value already at or over tamanho comes back unchanged. Example: ("42", 5, "0",
     * true) adds three zeros on the left and gives "00042". The loop counts from valor's length,
     * not from the result's, so a two-character simbolo is added tamanho minus length times:
     * ("ab", 4, "xy", false) gives "abxyxy".
     */
    public static String preencheString(String valor, int tamanho, String simbolo, boolean completaEsquerda) {
        StringBuffer sb = null;
        if (valor == null) {
            valor = "";
        }
        sb = new StringBuffer(valor);
        for (int i = valor.length(); i < tamanho; i++) {
            if (completaEsquerda) {
                sb.insert(0, simbolo);
            } else {
                sb.append(simbolo);
            }
        }
        return sb.toString();
    }

    // Handler for Button[fx:id="backspace"] onAction
    @FXML
    private void backspaceHandler() {
        // The displayed text is passed through MaskFieldTouch.replace with the separators '-',
        // '/', '.' and ' ' before the last character is dropped, and what is left is formatted
        // again with dataMask.
        StringBuilder sb = new StringBuilder(MaskFieldTouch.replace(textField.getText(), "-", "/", ".", " "));
        // Guards an empty field, where deleteCharAt would throw.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        textField.setText(MaskFieldTouch.format(this.dataMask, sb.toString()));
        // senha is trimmed by one character separately so it keeps matching the digits left on
        // screen; an empty senha is left as it is.
        if (senha != null && senha.length() > 0) {
            senha = senha.substring(0, senha.length() - 1);
        }

    }

    // Handler for Button[fx:id="cancel"] onAction
    @FXML
    private void cancelHandler() {
        textField.setText("");
        // The protocol is left without an identification type when the option screen opens.
        Main.getMain().getProtocolo().setTipoIdentificacao(null);
        Main.getMain().showLayoutGeneric(new OptionAcessController(), "/OptionAcessLayout.fxml");

    }

    // Handler for Button[fx:id="clear"] onAction
    @FXML
    private void clearHandler() {
        // Clears the display and the digits kept in senha, so confirm sends only what is typed next.
        textField.setText("");
        senha = "";
    }

    /**
     * Builds the lookup request from senha and the protocol's identification type. It also stores
     * senha as the protocol's identification and writes the protocol back to Main, so later
     * screens see the typed value; confirmHandler calls it before the client lookup.
     */
    public TempIdentificacaoPessoa atualizaProtocolo() {
        TempProtocoloAtendimento atendimento = Main.getMain().getProtocolo();
        TempIdentificacaoPessoa id = new TempIdentificacaoPessoa();
        id.setIdentificacao(senha);
        id.setTipoIdentificador(Main.getMain().getProtocolo().getTipoIdentificacao());
        atendimento.setIdentificacao(senha);
        Main.getMain().setProtocolo(atendimento);
        return id;
    }

    // Handler for Button[fx:id="confirm"] onAction
    @FXML
    private void confirmHandler() {

        try {
            PropertiesLoader props = PropertiesLoader.get();
            // Records this screen as the last page before any of the later steps can show a fail
            // screen.
            Main.getMain().setIdUltimaPagina(Constants.PATH_IDENTIFICACAO);
            ServiceGetClient serviceClient = new ServiceGetClient();
            TempIdentificacaoPessoa id = atualizaProtocolo();
            TempProtocoloAtendimento protocolo = Main.getMain().getProtocolo();
            TempPessoa pessoa = null;
            try {
                // On a lookup failure, the fail screen is shown and nothing else runs.
                pessoa = serviceClient.getCliente(id);
            } catch (Exception ex) {
                logger.error(ex.getClass(), ex);
                Main.getMain().setIdUltimaPagina(Constants.PATH_IDENTIFICACAO);
                Main.getMain().showFailLayout(Erros.erroComunicacao + ex.getMessage());
                return;
            }

            // A person counts as found only when the service returns one with an identifier;
            // otherwise the client-not-found fail screen is shown.
            if (pessoa != null && pessoa.getIdentificador() != null) {
                protocolo.setIdPessoa(pessoa.getIdentificador());
                Main.getMain().setIdUltimaPagina(Constants.PATH_IDENTIFICACAO);
                Main.getMain().setProtocolo(protocolo);

                TempTipoAtendimento tipoAtendimento = null;
                try {
                    // Service-type lookup errors are only logged here; a null tipoAtendimento is
                    // reported below before the RFID checks use it.
                    tipoAtendimento = findTipoAtendimento();
                } catch (ExceptionWebService ex) {
                    logger.error(ex.getClass(), ex);
                } catch (ExceptionDecodeHexString64 ex) {
                    logger.error(ex.getClass(), ex);
                } catch (ExceptionIO ex) {
                    logger.error(ex.getClass(), ex);
                }

                // When the person has a type id, the service type is required, and a null result
                // from findTipoAtendimento stops here with a fail screen.
                if (pessoa.getIdTipoPessoa() != null) {
                    if (tipoAtendimento == null) {
                        Main.getMain().showFailLayout("Não foi possível buscar o tipo de atendimento no servidor. Verifique os dados de comunicação com o servidor (ip,porta,codigo totem) e a versão dos sistemas.");
                        return;
                    }
                    // For a fixed access value of 1, a service type that needs RFID goes to card
                    // reading when a reader is configured and to a fail screen when not; any other
                    // service type goes to person-type selection. Other fixed access values, and
                    // null, go to verificaProximaTela.
                    if (pessoa.getTipoPessoaContAcessoFixo() != null) {
                        if (pessoa.getTipoPessoaContAcessoFixo() == 1) {
                            if (tipoAtendimento.getNecessitaRFID() == 1 && props.isPossuiRFID()) {
                                Main.getMain().showLayoutGeneric(new RFIDController(), "/RFIDLayout.fxml");
                            } else if (tipoAtendimento.getNecessitaRFID() == 1 && props.isPossuiRFID() == false) {
                                Main.getMain().showFailLayout(Erros.erroArduinoNaoConfigurado);
                            } else {
                                Main.getMain().showLayoutGeneric(new TipoPessoaController(), "/TipoPessoaLayout.fxml");
                            }
                        } else {
                            verificaProximaTela(props, tipoAtendimento, pessoa);
                        }
                    } else {
                        verificaProximaTela(props, tipoAtendimento, pessoa);
                    }
                } else {
                    // Without a person type id the flow reaches sector selection, since this test
                    // also requires a non-null person type.
                    if (pessoa.getIdTipoPessoa() != null && pessoa.getTipoPessoaContAcessoFixo() == 0) {
                        Main.getMain().showLayoutGeneric(new TipoPessoaController(), "/TipoPessoaLayout.fxml");
                    } else {
                        Main.getMain().showLayoutGeneric(new SetoresController(), "/SetoresLayout.fxml");
                    }
                }

            } else {
                Main.getMain().showFailLayout(Erros.erroClienteNaoEncontrado);
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    /**
     * Gives the ten digit keys and backspace the same button colors from MidiaFactory; the other
     * buttons are not restyled here.
     */
    private void setCoresButtons() {
        num0.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num1.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num2.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num3.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num4.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num5.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num6.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num7.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num8.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num9.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        backspace.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
    }

    /**
     * RFID is demanded only when the service type needs it and the protocol has no card code yet.
     * When the type needs RFID but a card code is already present, or necessitaRFID is neither 0
     * nor 1, no branch runs and the screen does not change.
     */
    private void verificaProximaTela(PropertiesLoader props, TempTipoAtendimento tipoAtendimento, TempPessoa pessoa) {
        if ((tipoAtendimento.getNecessitaRFID() == 1 && Main.getMain().getProtocolo().getCodigoCartao() == null)) {
            if (props.isPossuiRFID()) {
                Main.getMain().showLayoutGeneric(new RFIDController(), "/RFIDLayout.fxml");
            } else {
                // confirmHandler has already recorded this same last page; it is set again here
                // before the fail screen.
                Main.getMain().setIdUltimaPagina(Constants.PATH_IDENTIFICACAO);
                Main.getMain().showFailLayout(Erros.erroArduinoNaoConfigurado);
            }
        } else if (tipoAtendimento.getNecessitaRFID() == 0) {
            // A null fixed-access value leads to person-type selection.
            if (pessoa.getTipoPessoaContAcessoFixo() != null && pessoa.getTipoPessoaContAcessoFixo() == 1) {
                Main.getMain().showLayoutGeneric(new SetoresController(), "/SetoresLayout.fxml");
            } else {
                Main.getMain().showLayoutGeneric(new TipoPessoaController(), "/TipoPessoaLayout.fxml");
            }
        }
    }

    /**
     * Busca, entre os tipos de atendimento cadastrados, o tipo de atendimento do protocolo atual.
     */
    private TempTipoAtendimento findTipoAtendimento()
            throws ExceptionWebService, ExceptionDecodeHexString64, ExceptionIO {
        // Fetches every registered service type on each call and scans them in order, with
        // Objects.equals letting a null id match a null protocol value. The first match is
        // returned, or null when none matches; service exceptions reach confirmHandler, which logs
        // them.
        ServiceTipoAtendimento service = new ServiceTipoAtendimento();
        List<TempTipoAtendimento> tiposAtendimento = service.getTiposAtendimento();
        for (TempTipoAtendimento tipoAtendimentoCadastrado : tiposAtendimento) {
            if (Objects.equals(tipoAtendimentoCadastrado.getIdentificador(), Main.getMain().getProtocolo().getTipoAtendimento())) {
                return tipoAtendimentoCadastrado;
            }
        }
        return null;
    }
}
