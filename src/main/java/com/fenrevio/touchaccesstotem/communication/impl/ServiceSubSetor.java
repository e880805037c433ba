/*
 * Lists the subsectors of one sector with a GET to "getSubsetores/<idSetor>" and parses the
 * decoded reply as a JSON list of TempSubSetor.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempSubSetor;

import java.util.List;

public class ServiceSubSetor extends BaseWebService {

    /**
     * Must be set through setIdSetor before getSubSetores. If it is left unset, string
     * concatenation puts "null" in the path, giving "getSubsetores/null".
     */
    private Long idSetor;

    @Override
    public String getServiceName() {
        return "getSubsetores/" + idSetor;
    }

    public List<TempSubSetor> getSubSetores() throws ExceptionIO, ExceptionDecodeHexString64, ExceptionWebService {
        String json = getInfo();
        List<TempSubSetor> subSetores = ToolJson.readJsonList(json, TempSubSetor.class);
        return subSetores;
    }

    public void setIdSetor(Long idSetor) {
        this.idSetor = idSetor;
    }

}
