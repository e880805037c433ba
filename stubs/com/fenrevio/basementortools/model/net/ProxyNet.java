/*
 * Stand-in for the maker's tools library (not available): the HTTP proxy a request goes through,
 * with its user and its password as stored in the settings (Base64).
 */
package com.fenrevio.basementortools.model.net;

public class ProxyNet {

    private final String host;
    private final int porta;
    private final String usuario;
    private final String senhaBase64;

    public ProxyNet(String host, int porta, String usuario, String senhaBase64) {
        this.host = host;
        this.porta = porta;
        this.usuario = usuario;
        this.senhaBase64 = senhaBase64;
    }

    public String getHost() {
        return host;
    }

    public int getPorta() {
        return porta;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getSenhaBase64() {
        return senhaBase64;
    }
}
