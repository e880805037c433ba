/*
 * Holds user-facing informational texts: a success notice and prompts for the proxy network user
 * and password.
 */
package com.fenrevio.touchaccesstotem.constants;

public class Messages {

    public static final String operacao_concluida_com_sucesso = "Operação concluída com sucesso!";
    public static final String informe_usuario_proxy="Informe o usuário da rede proxy";
    public static final String informe_senha_proxy="Informe a senha da rede proxy";
}
