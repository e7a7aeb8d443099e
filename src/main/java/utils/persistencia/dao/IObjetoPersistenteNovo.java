package utils.persistencia.dao;

import java.io.Serializable;

/**
 * Contract for persistent objects identified by uuid, with a version field for optimistic locking.
 */
public interface IObjetoPersistenteNovo extends Serializable {

    String getUuid();

    Long getVersion();

    void setVersion(Long version);

    /**
     * True once the object has been stored, meaning its version is set.
     */
    boolean isPersistente();

    void clearPersistente();

    String getDisplay();

    String getValorColunaPrincipal();

    String getValorColunaSecundaria();

    /**
     * True when the current state differs from the snapshot taken at load.
     */
    Boolean Changed();

}
