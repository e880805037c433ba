/*
 * Holds the user-facing Portuguese texts for the totem's error and alert dialogs as public static
 * String constants, with no methods or state. Several messages end in a label such as "Erro no
 * console: \n" or "Console: " so that text concatenated after them follows that label. The rest
 * are complete sentences.
 */
package com.fenrevio.touchaccesstotem.constants;

public class Erros {

    /**
     * One-word labels, unlike the sentence-length messages that follow.
     */
    public static final String erro = "Erro";
    public static final String erroSenhaIncorreta = "Senha incorreta!";

    public static final String alert = "Alerta";

    public static final String selecioneTipoIdentificacao = "Selecione um tipo de identificação";

    /**
     * Ends with a colon and a line break, so anything concatenated after it starts on a new line.
     */
    public static final String erroAbrirArquivo = "Erro ao abrir o arquivo properties para busca de dados. Erro no console: \n";

    /**
     * Joined from two literals with +, and also ends in a line break after "Erro no console:".
     */
    public static final String erroComunicacao = "Houve um erro ao buscar as informações no servidor. "
            + "Verifique os dados de comunicação com o servidor (ip,porta,codigo totem) e a versão dos sistemas. Erro no console: \n";

    //Comum a todas as opções.
    public static final String erroPagina = "Houve um erro ao abrir esta página. \n Layout: ";

    public static final String erroConexaoPlaca = "Houve um erro ao conectar-se com a placa. Verifique os cabos de conexão e a transmissão de dados."; //Referente a comunicação com o leitor RFID

    public static final String erroRegistrarAtendimento = "Houve um erro ao registrar seu atendimento. Verifique as configurações do servidor. Erro no console: \n";

    /**
     * Unlike erroServidor, this text says the server was reached but the messages did not match,
     * which separates a format mismatch from a network failure.
     */
    public static final String erroJson = "Erro ao comunicar com servidor. Servidor encontrado, porém as mensagens "
            + "sao incompatíveis. As versões do totem e do servidor são compatíveis? \n";

    public static final String erroOpcao = "A opção que você solicitou não foi encontrada.";
    public static final String erroBiometria = "Biometria Inválida. Tente Novamente";
    /**
     * Specific to RFID card lookups; erroClienteNaoEncontrado below is the general form, and
     * erroClienteNaoEncontradoAgenciaConta covers bank details.
     */
    public static final String erroClienteNaoEncontradoRfid = "Não foi encontrado nenhum cliente com o cartão informado. Tente novamente ou verifique seu cadastro";

    public static final String erroServidor = "Erro ao comunicar com servidor. A rede está funcionando? Os dados do servidor(ip,porta) estão configurados corretamente? Erro no console: \n";
    public static final String erroClienteNaoEncontrado = "Não foi encontrado nenhum cliente com o dado informado.";
    public static final String erroClienteNaoEncontradoAgenciaConta = "Não foi encontrado nenhum cliente com os dados bancários informado.";
    public static final String erroEnviarCliente = "Ocorreu um erro ao registrar seu atendimento, tente novamente. Caso o erro persista, informe a gerência.";
    /**
     * Like the communication messages, ends with "Console: \n" so that appended detail goes on its
     * own line.
     */
    public static final String erroSleep = "Falha ao determinar um tempo de espera. Console: \n";
    public static final String erroCpfInvalido = "Informe um número de CPF válido";
    public static final String erroCartaoJaExiste = "Ja existe um cartao com este numero";
    public static final String erroGravarCartaoRfid = "Houve um erro ao gravar as informações no cartão RFID. Tente novamente e, caso persista o erro, contate o suporte.";
    public static final String erroGravaCartao = "Houve um erro durante a gravação dos dados no cartão. Tente novamente e, caso persista o erro, contate nosso suporte.";
    public static final String erroMascara = "Não foi possível setar a máscara no campo de identificação. Verifique se a máscara está cadastrada no sistema web.";
    public static final String erroCodigoCartaoNulo = "O código de gravação no cartão não pode ser nulo. Verifique no sistema web a razão do código ser nulo.";
    public static final String erroGravaCartaoServidor = "Ocorreu um erro ao registrar o cartão no servidor.";
    public static final String erroNenhumCartaoIdentificado = "Nenhum cartão encontrado frente ao leitor RFID para leitura";
    /**
     * Ends with "Console:" and no trailing space, so appended text follows the colon directly.
     */
    public static final String erroArduinoDesconectado = "Não foi possível conectar-se ao arduino. Verifique a conexão com a placa. Console:";
    public static final String erroOpcoesVazias = "Nao foram encontradas opcoes para sua solicitacao.";
    /**
     * Ends with a colon and a space, so a reason can be appended on the same line.
     */
    public static final String erroCancelarAtendimento = "Nao foi possivel registrar seu cancelamento de atendimento: ";
    public static final String nenhumaMidiaEncontrada = "Nenhuma midia encontrada para download. O layout das paginas pode aparecer desconfigurado.";
    /**
     * Phrased as a warning (aviso) rather than an error, telling the user how to get the card
     * reactivated.
     */
    public static final String avisoCartaoInativo = "Este cartao esta inativo. Procure a gerencia para ativa-lo para entao poder usa-lo.";

    /**
     * Ends with ": " for appended detail, whereas erroBuscarOpcoes is a complete sentence.
     */
    public static final String erroTotemNaoCadastrado = "Houve um erro ao buscar as opcoes para este totem: ";
    public static final String erroBuscarOpcoes = "Nenhuma opção encontrada para este recurso.";

    public static final String questionArduino = "Arduino nao encontrado na porta informada. Verifique os dados nas configurações";
    public static final String impressoraNaoConfigurada = "Impressora não configurada. Informe o número de série da mesma em configurações.";
    /**
     * Ends in a yes/no question, as does erroAoTestarHardware below.
     */
    public static final String erroComunicacaoImpressora = "Erro de comunicação com a impressora. Verifique cabos e se está ligada. Deseja tentar novamente?";

    public static final String erroAoTestarHardware = "Ocorreram erros ao testar os dispositivos acoplados, deseja abrir as configurações para verificá-las?";

    /**
     * Both this and erroDecodificacao end with "Console: " so the detail can be appended on the
     * same line.
     */
    public static final String erroSalvarConfiguracao = "Não foi possível salvar esta configuração. Console: ";
    public static final String erroDecodificacao = "Houve um erro ao decodificar a mensagem do servidor. Console: ";

    public static final String nenhum_arduino_encontrado = "Nenhum arduino encontrado. Verifique se o mesmo está conectado corretamente.";

    public static final String erro_descriptografar_senha = "Não foi possível descriptografar a senha do servidor proxy";
    public static final String erroArduinoNaoConfigurado = "Este dispositivo não está configurado para ler cartões RFID. Verifique nas configurações se o arduino está habilitado.";
    public static final String tpAtendimentoObrigatorio="Tipo Atendimento obrigatório.";

}
