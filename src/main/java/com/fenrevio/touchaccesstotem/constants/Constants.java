package com.fenrevio.touchaccesstotem.constants;

/**
 * Screen (layout) codes, web service status codes, reader modes and fixed texts shared across the
 * totem.
 */
public interface Constants {
    
    //Constante paths que recebe o nome do layout de acordo com a opção
    public static final short PATH_CONFIGURATION = 0;
    /**
     * The "Opção" numbers in these comments do not match the constant values. Code 3, not 2, is
     * the server port.
     */
    public static final short PATH_CONFIGURATION_IP_SERVIDOR = 1;  //Opção 1 de configurações, ip do servidor
    public static final short PATH_OPTION_ACESS = 2;
    public static final short PATH_CONFIGURATION_PORTA_SERVIDOR = 3;//Opção 2 de configurações, porta do servidor
    public static final short PATH_CONFIGURATION_COD_TOTEM = 4;
    public static final short PATH_SETORES = 5;
    public static final short PATH_RFID_LEITURA = 6;
    public static final short PATH_FAIL = 7;
    public static final short PATH_IDENTIFICACAO = 8;
    public static final short PATH_AGENCIA_CONTA = 9;
    public static final short PATH_OPTIONS = 10;
    public static final short PATH_INFORME_CODIGO_CARTAO = 11;
    public static final short PATH_TIPO_ATENDIMENTO = 12;
    public static final short PATH_INFORME_MIDIA = 13;
    public static final short PATH_MAIN = 14;
    public static final short PATH_GRAVA_CARTAO_RFID = 15;
    public static final short PATH_INFORME_CLIENTE_RFID = 16;
    public static final short PATH_INFORME_SENHA = 17;
    public static final short PATH_SUB_SETOR = 18;
    public static final short PATH_TIPO_PLACA = 19;
    /**
     * Screen codes 20, 22 to 26 and 28 are declared below as int, not short. The number 27 is not
     * used.
     */
    public static final short PATH_IMPRESSORA = 21;
    
    
    public static final int PATH_CONFIGURATION_PORTA_ARDUINO = 20;
    public static final int PATH_CONFIGURATION_IP_SERVIDOR_PROXY = 22;
    public static final int PATH_CONFIGURATION_PORTA_SERVIDOR_PROXY = 23;
    public static final int PATH_PROXY_USER = 24;
    public static final int PATH_PROXY_SENHA = 25;
    public static final int PATH_DADOS_PROXY = 26;
    public static final int PATH_CONFIGURATION_SERVIDOR_TOUCH=28;
    
    //Constantes do servidor de web service.
    public static final short OK = 1;
    /**
     * ERRO is 0 and OK is 1, so a status that defaults to zero reads as an error.
     */
    public static final short ERRO = 0;
    public static final short OPTION2 = 2;
    
    //Constantes do valores de retorno do leitor RFID
    public static final Short CARTAO_INATIVO = -1;
    
    //Tipo de identificação que o leitor estará procurando. 
    public final static short TIPO_NORMAL = 0;
    /**
     * These values must stay distinct, because they select what the reader looks for.
     */
    public final static short TIPO_RFID = 1;
    public final static short TIPO_DIGITAL = 2;
    
    //Constantes exclusivas apra apresentação de mensagens
    public static final String codGravado = "Código gravado:";
    public static final String codLido = "Código lido:";
    public static final String codGravacao = "Código a ser gravado:";
    
    //Chave de acesso padrão para as configurações do totem (senha.configuracoes no totem.properties)
    public final static String senhaConfiguracoesTotem = "010203";
    
    //Url default do servidor de configuração de webservice
    public static final String DEFAULT_SERVER_CONFIG_TOUCH="http://config-server.example:8889/mentor/";
    
    //Constante da resposta do serviço de verificação de cartao oud e digital
    public static final int RESP_WEB_SERVICE_OK = 1;
    
    //Constantes da permissao dos atendimentos
    public static final short NORMAL_NAO_EXCLUSIVO=0; //Requer senha ou cliente cadastro pode atender
    /**
     * EXCLUSIVE_NFC and EXCLUSIVE_CELULAR share the value 4, so a check on that value cannot tell
     * them apart. The value 2 is not defined.
     */
    public static final short EXCLUSIVE_RFID=1; //Só com o leitor RFID
    public static final short EXCLUSIVE_CARTAO_MAGNETICO=3;
    public static final short EXCLUSIVE_NFC=4;
    /**
     * The permission values are short, while CARTAO_INATIVO above is a boxed Short, so comparing
     * it with == against another Short compares references.
     */
    public static final short EXCLUSIVE_CELULAR=4;
    
    //Constante do sistema operacional linux
    public static final String LINUX_STRING="Linux";
    
    
    
}
