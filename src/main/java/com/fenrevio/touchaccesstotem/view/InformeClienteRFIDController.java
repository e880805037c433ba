/*
 * Drives the screen where a client is identified by a document number before a card is linked to
 * them. initialize styles the view, loads the identification types from the server into the combo,
 * and keeps the text field locked until a type is picked. The combo handler stores that type in
 * tipo, and its mask then shapes every digit typed on the on-screen keypad through format. Buscar
 * and prosseguir share handle, which tells them apart by their short user data. Buscar looks up
 * the person, shows the result and sends a card carrying the person's id to the card service.
 * Prosseguir hands the card returned by that service to the card-code screen.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceCartaoIdentificacao;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceGetClient;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTipoIdentificacao;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempCartaoIdentificacao;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempIdentificacaoPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoIdentificacao;

import java.util.List;
import java.util.logging.Level;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class InformeClienteRFIDController extends GenericController implements EventHandler<ActionEvent> {

    private static final Logger logger = Logger.getLogger(InformeClienteRFIDController.class);

    @FXML
    private GridPane body;
    @FXML
    private ComboBox comboTipoIdentificacao;
    @FXML
    private Button num0;
    @FXML
    private Button num1;
    @FXML
    private Button num2;
    @FXML
    private Button num3;
    @FXML
    private Button num4;
    @FXML
    private Button num5;
    @FXML
    private Button num6;
    @FXML
    private Button num7;
    @FXML
    private Button num8;
    @FXML
    private Button num9;
    @FXML
    private Button backspace;
    @FXML
    private Button buscar;
    @FXML
    private Button prosseguir;
    @FXML
    private TextField identificacao;
    @FXML
    private Label lblCliente;
    @FXML
    private Label title;
    @FXML
    private Label cliente;
    @FXML
    private GridPane gridResult;

    /**
     * Starts as an empty card. buscaCliente sets the person id on it and replaces it with the card
     * service's response, and prosseguir passes whatever it holds to the next screen.
     */
    private TempCartaoIdentificacao cartao = new TempCartaoIdentificacao();
    /**
     * Null until a type is chosen in the combo. numpadHandler reads the mask from it on each key
     * press.
     */
    private TempTipoIdentificacao tipo;
    private String codigo;
    /**
     * Mask in which each 'X' is a slot for one typed character and any other character is copied
     * as is. Set by numpadHandler and reused by backspaceHandler.
     */
    private char[] dataMask;

    public InformeClienteRFIDController() {
        super(0);
    }

    public InformeClienteRFIDController(int from) {
        super(from);
    }

    /**
     * Gets the identification types available on the server.
     *
     * @return ObservableList<TempTipoIdentificacao> - List that contains the available identification types.
     */
    public ObservableList<TempTipoIdentificacao> inicializaItens() throws ExceptionDecodeHexString64, ExceptionWebService, ExceptionIO {
        // The service is called on the calling thread, which during initialize is the FX thread.
        // Its exceptions propagate to the catch in initialize.
        ServiceTipoIdentificacao serviceTipoIdentificacao = new ServiceTipoIdentificacao();
        List<TempTipoIdentificacao> tipoIdentificacao = serviceTipoIdentificacao.getTiposIdentificacao();

        ObservableList<TempTipoIdentificacao> options = FXCollections.observableArrayList(tipoIdentificacao);

        return options;
    }

    /**
     * Method that will do the deletion of the characters when the backspace key is pressed.
     */
    @FXML
    private void backspaceHandler() {
        // Separators and padding spaces are stripped first, so sb holds only typed characters.
        // With the mask "XXX.XXX-XX" and the field "123.4  -  ", sb is "1234", becomes "123" and
        // is reformatted to "123.   -  ".
        StringBuilder sb = new StringBuilder(replace(identificacao.getText(), "-", "/", ".", " "));
        if (sb.length() == 0) {
            return;
        }
        sb.deleteCharAt(sb.length() - 1);
        identificacao.setText(format(dataMask, sb.toString()));
    }

    /**
     * Method that will be called when the cancel key is pressed.
     */
    @FXML
    private void cancelHandler() {
        identificacao.setText("");
        // Cancel records the identification page as the last one and returns to the option screen.
        Main.getMain().setIdUltimaPagina(Constants.PATH_IDENTIFICACAO);
        Main.getMain().showLayoutGeneric(new OptionAcessController(), "/OptionAcessLayout.fxml");
    }

    /**
     * Method that will be called when the clear key is pressed.
     */
    @FXML
    private void clearHandler() {
        identificacao.setText("");
    }

    /**
     * Sets the styles and loads the identification types into the combo box.
     */
    @FXML
    private void initialize() {

        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        lblCliente.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        cliente.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        setCoresButtons();
        // numpadHandler treats an editable field as the sign that a type was chosen, and only the
        // combo handler below turns editing on.
        identificacao.setEditable(false);
        gridResult.setVisible(false);

        // Both buttons route to handle, which picks the action from the user data: 1 searches and
        // 2 proceeds. The values must be Short because handle casts to Short.
        prosseguir.setOnAction(this);
        buscar.setOnAction(this);
        buscar.setUserData((short) 1);
        prosseguir.setUserData((short) 2);

        try {
            // PropertiesLoader.get sits inside the try, so its failure also ends in the failure
            // layout.
            PropertiesLoader.get();

            comboTipoIdentificacao.setItems(inicializaItens());

        } catch (Exception ex) {
            // On any failure the failure layout shows the server error text with
            // PATH_INFORME_MIDIA as the last page. The combo handler below is still registered.
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_INFORME_MIDIA);
            Main.getMain().showFailLayout(Erros.erroServidor + ex.getMessage());
        }

        comboTipoIdentificacao.setOnAction(new EventHandler<Event>() {
            @Override
            public void handle(Event event) {
                // Choosing a type clears the value and hides an earlier result, so a value
                // formatted by the previous mask is not searched with the new type.
                identificacao.setText("");
                tipo = (TempTipoIdentificacao) comboTipoIdentificacao.getSelectionModel().getSelectedItem();
                identificacao.setEditable(true);
                gridResult.setVisible(false);
            }
        });


    }

    /**
     * data[0] is the source text, and every occurrence of each later element is removed from it in
     * turn. At least one argument is needed. replace("123.4  -  ", "-", "/", ".", " ") gives
     * "1234".
     */
    private String replace(String... data) {
        String to = data[0];
        for (int i = 1; i < data.length; i++) {
            to = StringUtils.replace(to, data[i], "");
        }
        return to;
    }

    /**
     * Walks the mask and fills each 'X' with the next typed character, copying the other mask
     * characters. The result is always as long as the mask. With "XXX.XXX-XX" and "1234" the
     * result is "123.4  -  ". Characters beyond the number of 'X' slots are dropped, so once the
     * field is full further digits have no effect.
     */
    private String format(char[] mask, String text) {

        // Separators from an earlier pass are removed so that they are not counted as typed
        // characters when the slots are refilled.
        text = replace(text, "-", "/", ".", " ");

        char[] data = new char[mask.length];

        int posStr = 0;

        for (int i = 0; i < mask.length; i++) {
            char pos = mask[i];
            if (pos != 'X') {
                data[i] = pos;
            } else {
                char ch;
                if (text.length() > posStr) {
                    ch = text.charAt(posStr);
                    posStr++;
                } else {
                    // Unfilled slots get a space, which replace strips again on the next pass.
                    ch = ' ';
                }
                data[i] = ch;
            }
        }

        return new String(data);

    }

    /**
     * Treats the numbers and characters of the identification, according to the mask used.
     *
     * @param e
     */
    @FXML
    private void numpadHandler(ActionEvent e) {
        Button btn = (Button) e.getSource();
        // An uneditable field means no type was chosen yet, so the digit is refused with an alert.
        if (identificacao.isEditable()) {
            try {
                // The mask is read from the selected type on every key press, so a change of type
                // in the combo takes effect on the next digit. If reading it fails, the failure
                // layout is shown and the digit is not added.
                dataMask = tipo.getMascara().toCharArray();
            } catch (Exception ex) {
                logger.error(ex.getClass(), ex);
                Main.getMain().setIdUltimaPagina(Constants.PATH_IDENTIFICACAO);
                Main.getMain().showFailLayout(Erros.erroMascara);
                return;
            }
            // The new digit is appended to the already formatted text and the whole value is
            // reformatted against the mask.
            identificacao.setText(format(dataMask, identificacao.getText() + btn.getText()));
        } else {
            showAlert(Erros.alert, "", Erros.selecioneTipoIdentificacao);
        }

    }

    /**
     * Gets the client information from the chosen identification.
     */
    public void buscaCliente() {
        // The type is read from the combo's selection, not from the tipo field. This local
        // variable shadows that field.
        TempTipoIdentificacao tipo = (TempTipoIdentificacao) comboTipoIdentificacao.getSelectionModel().getSelectedItem();
        if (tipo == null) {
            showAlert(Erros.alert, "", Erros.selecioneTipoIdentificacao);
            return;
        }

        ServiceGetClient serviceCliente = new ServiceGetClient();
        // This local value shadows the TextField field, which is reached through
        // this.identificacao.
        TempIdentificacaoPessoa identificacao = new TempIdentificacaoPessoa();
        // The separators and padding spaces that format adds are removed before the value is sent.
        identificacao.setIdentificacao(replace(this.identificacao.getText(), "-", "/", ".", " "));
        identificacao.setTipoIdentificador(tipo.getIdentificador());

        TempPessoa pessoa = null;
        ServiceCartaoIdentificacao serviceCartao = new ServiceCartaoIdentificacao();

        // The steps run in this order: lookup, show result, then send the card with the person's
        // id. Any exception stops the remaining steps and replaces the screen with the failure
        // layout.
        try {
            pessoa = serviceCliente.getCliente(identificacao);
            showGrid(pessoa);
            cartao.setIdPessoa(pessoa.getIdentificador());
            cartao = serviceCartao.sendMessage(cartao);
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            showFailMessage(ex.getMessage());
        }
        // codigo is taken from whatever cartao holds after the try, whether or not the calls
        // succeeded.
        codigo = cartao.getCodigoCartao();

    }

    /**
     * A person with a null identifier counts as not found. Prosseguir is then hidden, so only a
     * found client can continue.
     */
    public void showGrid(TempPessoa pessoa) {
        gridResult.setVisible(true);
        if (pessoa.getIdentificador() != null) {
            lblCliente.setText(pessoa.getNome());
            buscar.setUserData((short) 1);
            prosseguir.setVisible(true);
            prosseguir.setDisable(false);
        } else {
            lblCliente.setText("Cliente nao encontrado");
            prosseguir.setVisible(false);
        }
    }

    /**
     * Records this screen as the last page, shows the failure layout with the server error prefix
     * and also logs the message at SEVERE through java.util.logging.
     */
    public void showFailMessage(String message) {
        Main.getMain().setIdUltimaPagina(Constants.PATH_INFORME_CLIENTE_RFID);
        Main.getMain().showFailLayout(Erros.erroServidor + message);
        java.util.logging.Logger.getLogger(InformeClienteRFIDController.class.getName()).log(Level.SEVERE, message);
    }

    @Override
    public void handle(ActionEvent event) {
        Button b = (Button) event.getSource();

        // The Short is unboxed and compared with the int. Any other value does nothing.
        if ((Short) b.getUserData() == 1) {
            buscaCliente();
        } else if ((Short) b.getUserData() == 2) {
            prosseguir();
        }
    }

    /**
     * Passes the card as last returned by the card service in buscaCliente, or the initial empty
     * card if no search ran.
     */
    public void prosseguir() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_INFORME_CLIENTE_RFID);
        Main.getMain().showInformeCodigoCartao(cartao);
    }

    private void showAlert(String title, String header, String content) {
        // showAndWait blocks this handler until the user closes the alert.
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }

    /**
     * Every key gets the same button style, built from the colours MidiaFactory supplies.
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
        buscar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        prosseguir.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
    }

}
