/*
 * Startup states of the totem, each carrying an int status from -1 to 3.
 */
package com.fenrevio.touchaccesstotem.constants;

public enum EnumConstantsStarter {
    
    AGUARDANDO(-1),
    TESTANDO(0),
    CONFIGURADO(1),
    ABRIR_CONFIGURACOES(2),
    ERRO(3);
    
    final int status;
    
    private EnumConstantsStarter(int status){
        this.status=status;
    }
}
