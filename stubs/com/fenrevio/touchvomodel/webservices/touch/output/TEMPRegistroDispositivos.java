/*
 * Stand-in for the maker's value model library (not available): the server address registered for a device.
 */
package com.fenrevio.touchvomodel.webservices.touch.output;

public class TEMPRegistroDispositivos {

    private String ipServidor;
    private int porta;

    public String getIpServidor() {
        return ipServidor;
    }

    public void setIpServidor(String ipServidor) {
        this.ipServidor = ipServidor;
    }

    public int getPorta() {
        return porta;
    }

    public void setPorta(int porta) {
        this.porta = porta;
    }

}
