/*
 * Keeps the totem's settings in a properties file in the working directory, loaded once into one
 * shared Properties object by the lazily created instance. Each getter reads its key and, when the
 * value is missing or empty, first writes a default through adicionaProperties, which sets the key
 * in memory and rewrites the whole file; every setter goes through that same path. Boolean getters
 * parse the stored text, so anything other than "true" (case ignored) reads as false. I/O failures
 * are logged and rethrown as unchecked exceptions.
 */
package com.fenrevio.touchaccesstotem.properties;

import com.fenrevio.touchaccesstotem.constants.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Classe singleton que ler as propriedades do sistema
 */
public class PropertiesLoader {

    //Objeto properties
    private final Properties props;
    /**
     * A relative name, so the file is resolved against the process's working directory; both the
     * constructor and adicionaProperties use it.
     */
    private final String FILE_NAME = "totem.properties";
    /**
     * Created on the first get() call and then shared, so all callers see the same in-memory
     * Properties.
     */
    private static PropertiesLoader instance;
    private static final Logger logger = Logger.getLogger(PropertiesLoader.class);

    //Chaves das propriedades
    private String IP_SERVIDOR = "ip.servidor";
    private String PORTA_SERVIDOR = "porta.servidor";
    private String COD_TOTEM = "cod.totem";
    private String CAMINHO_IMAGEM_HEADER = "caminho.imagem.header";
    private String PORTA_ARDUINO = "porta.arduino";
    private String ID_SETOR = "id.setor";
    private String TOTEM_CONFIGURADO = "totem.configurado";
    private String POSSUI_RFID = "possui.rfid";
    private String POSSUI_IMPRESSORA = "possui.impressora";
    private String NR_SERIE_IMPRESSORA = "nr.serie.impressora";
    private String POSSUI_PROXY = "possui.proxy";
    private String IP_SERVIDOR_PROXY = "ip.servidor.proxy";
    private String PORTA_SERVIDOR_PROXY = "porta.servidor.proxy";
    private String POSSUI_AUTENTICACAO = "possui.autenticacao";
    private String PROXY_USUARIO = "proxy.usuario";
    private String PROXY_SENHA = "proxy.senha";
    private String SERVIDOR_TOUCH = "servidor.touch";
    private String CURSOR = "cursor";
    /**
     * Not a key but the value getServidorTouch writes when servidor.touch is missing or empty.
     */
    private String SERVER_TOUCH_DEFAULT = "http://totem-server.example:8889/mentor/";
    private String FULL_SCREEN = "full.screen";
    private String SENHA_CONFIGURACOES = "senha.configuracoes";

    /**
     * Runs once, from get(): makes sure the file exists, loads it, then fills in four basic keys
     * so a fresh install ends up with a populated file.
     */
    private PropertiesLoader() {

        try {
            this.props = new Properties();
            //busca parametros
            File f = new File(FILE_NAME);
            //se nao possuir o arquivo ele cria um vazio
            if (!f.exists()) {
                // Opening the stream creates a zero-length file, so the load below reads no
                // entries instead of failing because the file is missing.
                FileOutputStream fout = new FileOutputStream(f);
                fout.flush();
                fout.close();
            }
            // The try-with-resources closes the input stream before any getter rewrites the same
            // file.
            try (InputStream in = new FileInputStream(f)) {
                props.load(in);
            }

            //se não possuir os parametros ele os cria.
            this.getIpServidor();
            this.getCodTotem();
            this.getPortaArduino();
            this.getPortaServidor();

        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Synchronized, so concurrent first callers get one instance and the file is created and
     * loaded only once.
     */
    public synchronized static PropertiesLoader get() throws IOException {
        if (instance == null) {
            instance = new PropertiesLoader();
        }
        return instance;
    }

    /**
     * The pattern every getter repeats: a null or empty value triggers adicionaProperties with the
     * default, then the value is reread from props. Example: a file line ip.servidor= returns
     * "localhost" and the file now holds ip.servidor=localhost.
     */
    public String getIpServidor() {
        if (this.props.getProperty(IP_SERVIDOR) == null || this.props.getProperty(IP_SERVIDOR).equals("")) {
            adicionaProperties(IP_SERVIDOR, "localhost");
        }
        return this.props.getProperty(IP_SERVIDOR);
    }

    /**
     * Stores the value as given; an empty string makes the next getIpServidor call put localhost
     * back.
     */
    public void setIPServidor(String ipServidor) {
        adicionaProperties(IP_SERVIDOR, ipServidor);
    }

    public String getPortaServidor() {
        if (this.props.getProperty(PORTA_SERVIDOR) == null || this.props.getProperty(PORTA_SERVIDOR).equals("")) {
            adicionaProperties(PORTA_SERVIDOR, "8080");
        }
        return this.props.getProperty(PORTA_SERVIDOR);
    }

    public void setPortaServidor(String portaServidor) {
        adicionaProperties(PORTA_SERVIDOR, portaServidor);
    }

    public String getCodTotem() {
        if (this.props.getProperty(COD_TOTEM) == null || this.props.getProperty(COD_TOTEM).equals("")) {
            adicionaProperties(COD_TOTEM, "A001");
        }
        return this.props.getProperty(COD_TOTEM);
    }

    public void setCodTotem(String codTotem) {
        adicionaProperties(COD_TOTEM, codTotem);
    }

    /**
     * Boolean.valueOf returns true only for "true" in any case; a stored "yes" or "1" reads as
     * false and is not replaced, since only null or empty triggers the default.
     */
    public boolean getCursor() {
        if (this.props.getProperty(CURSOR) == null || this.props.getProperty(CURSOR).equals("")) {
            adicionaProperties(CURSOR, "false");
        }
        return Boolean.valueOf(this.props.getProperty(CURSOR));
    }

    public void setCursor(String cursor) {
        adicionaProperties(CURSOR, cursor);
    }

    public String getCaminhoImagemHeader() {
        if (this.props.getProperty(CAMINHO_IMAGEM_HEADER) == null || this.props.getProperty(CAMINHO_IMAGEM_HEADER).equals("")) {
            // The default is the literal word "empty", so after the first call this getter never
            // returns an empty string.
            adicionaProperties(CAMINHO_IMAGEM_HEADER, "empty");
        }
        return this.props.getProperty(CAMINHO_IMAGEM_HEADER);
    }

    public void setCaminhoImagemHeader(String porta) {
        adicionaProperties(CAMINHO_IMAGEM_HEADER, porta);
    }

    public String getPortaArduino() {
        if (this.props.getProperty(PORTA_ARDUINO) == null || this.props.getProperty(PORTA_ARDUINO).equals("")) {
            adicionaProperties(PORTA_ARDUINO, "COM3");
        }
        return this.props.getProperty(PORTA_ARDUINO);
    }

    public void setPortaArduino(String porta) {
        adicionaProperties(PORTA_ARDUINO, porta);
    }

    /**
     * Shared write path: sets the key in memory and stores the whole Properties object, so the
     * file holds every key known so far, not just the changed one. The output stream is opened
     * before setProperty and truncates the file; if opening fails, the in-memory value stays
     * unchanged.
     */
    private final void adicionaProperties(String chave, String valor) {
        try {

            //edita o properties
            try (FileOutputStream out = new FileOutputStream(FILE_NAME)) {
                props.setProperty(chave, valor);
                // store also writes a timestamp comment line and escapes keys and values; the null
                // argument adds no other comment.
                props.store(out, null);
            }

        } catch (IOException ex) {
            // Write failures surface to every getter and setter as a RuntimeException after being
            // logged.
            logger.error(ex.getClass(), ex);
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    public String getIdSetor() {
        if (this.props.getProperty(ID_SETOR) == null || this.props.getProperty(ID_SETOR).equals("")) {
            adicionaProperties(ID_SETOR, "0");
        }
        return this.props.getProperty(ID_SETOR);
    }

    public void setIdSetor(String setor) {
        adicionaProperties(ID_SETOR, setor);
    }

    public boolean isTotemConfigurado() {
        if (this.props.getProperty(TOTEM_CONFIGURADO) == null || this.props.getProperty(TOTEM_CONFIGURADO).equals("")) {
            // String.valueOf(false) stores the text "false", which Boolean.valueOf below reads
            // back as false.
            adicionaProperties(TOTEM_CONFIGURADO, String.valueOf(false));
        }
        return Boolean.valueOf(this.props.getProperty(TOTEM_CONFIGURADO));
    }

    public void setTotemConfigurado(boolean configurado) {
        adicionaProperties(TOTEM_CONFIGURADO, String.valueOf(configurado));
    }

    public boolean isPossuiRFID() {
        if (this.props.getProperty(POSSUI_RFID) == null || this.props.getProperty(POSSUI_RFID).equals("")) {
            adicionaProperties(POSSUI_RFID, String.valueOf(false));
        }
        // Spaces are stripped before parsing, so a hand-edited " true " still reads as true; the
        // other boolean getters do not strip and would read it as false.
        return Boolean.valueOf(this.props.getProperty(POSSUI_RFID).replaceAll(" ", ""));
    }

    public void setPossuiRFID(boolean configurado) {
        adicionaProperties(POSSUI_RFID, String.valueOf(configurado));
    }

    public boolean isPossuiImpressora() {
        if (this.props.getProperty(POSSUI_IMPRESSORA) == null || this.props.getProperty(POSSUI_IMPRESSORA).equals("")) {
            adicionaProperties(POSSUI_IMPRESSORA, String.valueOf(false));
        }
        return Boolean.valueOf(this.props.getProperty(POSSUI_IMPRESSORA));
    }

    public void setPossuiImpressora(boolean configurado) {
        adicionaProperties(POSSUI_IMPRESSORA, String.valueOf(configurado));
    }

    public String getNrSerieImpressora() {
        if (this.props.getProperty(NR_SERIE_IMPRESSORA) == null || this.props.getProperty(NR_SERIE_IMPRESSORA).equals("")) {
            // The default is the text "false", so with nothing configured this returns "false" as
            // the serial number, not an empty string.
            adicionaProperties(NR_SERIE_IMPRESSORA, String.valueOf(false));
        }
        return this.props.getProperty(NR_SERIE_IMPRESSORA);
    }

    public void setNrSerieImpressora(String nrSerie) {
        // String.valueOf turns a null argument into the text "null", which is stored and returned
        // from then on.
        adicionaProperties(NR_SERIE_IMPRESSORA, String.valueOf(nrSerie));
    }

    public boolean getPossuiProxy() {
        if (this.props.getProperty(POSSUI_PROXY) == null || this.props.getProperty(POSSUI_PROXY).equals("")) {
            adicionaProperties(POSSUI_PROXY, String.valueOf(false));
        }
        return Boolean.valueOf(this.props.getProperty(POSSUI_PROXY));
    }

    public void setPossuiProxy(boolean possuiProxy) {
        adicionaProperties(POSSUI_PROXY, String.valueOf(possuiProxy));
    }

    public String getIpServidorProxy() {
        if (this.props.getProperty(IP_SERVIDOR_PROXY) == null || this.props.getProperty(IP_SERVIDOR_PROXY).equals("")) {
            // The default is an empty string, which the check above still treats as missing, so
            // while no proxy IP is set every call rewrites the file before returning ""; the proxy
            // port, user and password getters behave the same way.
            adicionaProperties(IP_SERVIDOR_PROXY, "");
        }
        return this.props.getProperty(IP_SERVIDOR_PROXY);
    }

    public void setIpServidorProxy(String ipServidorProxy) {
        adicionaProperties(IP_SERVIDOR_PROXY, ipServidorProxy);
    }

    public String getPortaServidorProxy() {
        if (this.props.getProperty(PORTA_SERVIDOR_PROXY) == null || this.props.getProperty(PORTA_SERVIDOR_PROXY).equals("")) {
            adicionaProperties(PORTA_SERVIDOR_PROXY, "");
        }
        return this.props.getProperty(PORTA_SERVIDOR_PROXY);
    }

    public void setPortaServidorProxy(String portaServidorProxy) {
        adicionaProperties(PORTA_SERVIDOR_PROXY, portaServidorProxy);
    }

    public boolean getPossuiAutenticacao() {
        if (this.props.getProperty(POSSUI_AUTENTICACAO) == null || this.props.getProperty(POSSUI_AUTENTICACAO).equals("")) {
            adicionaProperties(POSSUI_AUTENTICACAO, String.valueOf(false));
        }
        return Boolean.valueOf(this.props.getProperty(POSSUI_AUTENTICACAO));
    }

    public void setPossuiAutenticacao(boolean possuiAutenticacao) {
        adicionaProperties(POSSUI_AUTENTICACAO, String.valueOf(possuiAutenticacao));
    }

    public String getUserProxy() {
        if (this.props.getProperty(PROXY_USUARIO) == null || this.props.getProperty(PROXY_USUARIO).equals("")) {
            adicionaProperties(PROXY_USUARIO, "");
        }
        return this.props.getProperty(PROXY_USUARIO);
    }

    public void setUserProxy(String userProxy) {
        adicionaProperties(PROXY_USUARIO, userProxy);
    }

    public String getSenhaProxy() {
        if (this.props.getProperty(PROXY_SENHA) == null || this.props.getProperty(PROXY_SENHA).equals("")) {
            adicionaProperties(PROXY_SENHA, "");
        }
        return this.props.getProperty(PROXY_SENHA);
    }

    public void setSenhaProxy(String senhaProxy) {
        adicionaProperties(PROXY_SENHA, senhaProxy);
    }

    public String getServidorTouch() {
        if (this.props.getProperty(SERVIDOR_TOUCH) == null || this.props.getProperty(SERVIDOR_TOUCH).equals("")) {
            // Uses SERVER_TOUCH_DEFAULT, so this key never stays empty after the first read.
            adicionaProperties(SERVIDOR_TOUCH, SERVER_TOUCH_DEFAULT);
        }
        return this.props.getProperty(SERVIDOR_TOUCH);
    }

    public void setServidorTouch(String servidorTouch) {
        adicionaProperties(SERVIDOR_TOUCH, servidorTouch);
    }

    public boolean getFullScreen() {
        if (this.props.getProperty(FULL_SCREEN) == null || this.props.getProperty(FULL_SCREEN).equals("")) {
            // Same defaulting as the other boolean getters; the stored "false" keeps full-screen
            // off until the file is edited.
            adicionaProperties(FULL_SCREEN, String.valueOf(false));
        }
        return Boolean.valueOf(this.props.getProperty(FULL_SCREEN));
    }

    public String getSenhaConfiguracoes() {
        if (this.props.getProperty(SENHA_CONFIGURACOES) == null || this.props.getProperty(SENHA_CONFIGURACOES).equals("")) {
            // The default comes from Constants.senhaConfiguracoesTotem and, like any other
            // default, is written to the file on first read.
            adicionaProperties(SENHA_CONFIGURACOES, Constants.senhaConfiguracoesTotem);
        }
        return this.props.getProperty(SENHA_CONFIGURACOES);
    }
}
