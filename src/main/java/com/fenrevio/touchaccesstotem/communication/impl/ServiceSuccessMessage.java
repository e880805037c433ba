/*
 * Confirms an identification card on the server's confirmarCartao service. The card data is sent
 * as hex-encoded JSON via sendInfo, and the decoded reply is parsed back into a
 * TempCartaoIdentificacao.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchvomodel.webservices.DataPackage;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempCartaoIdentificacao;

public class ServiceSuccessMessage extends BaseWebService {

    @Override
    public String getServiceName() {
        return "confirmarCartao";
    }

    /**
     * The returned card is built from the server's reply, not the argument. Error statuses from
     * the server surface as ExceptionWebService before any parsing happens.
     */
    public TempCartaoIdentificacao sendMessage(TempCartaoIdentificacao cartaoIdentificacao) throws ExceptionIO, ExceptionWebService, ExceptionDecodeHexString64 {
        DataPackage data = new DataPackage();
        data.setConteudoMensagem(ToolHexString.encodeToHex(ToolJson.toJson(cartaoIdentificacao)));

        String json = sendInfo(data);
        TempCartaoIdentificacao ret = ToolJson.readJson(json, TempCartaoIdentificacao.class);
        return ret;
    }
}
