package utils.entidades;

import javax.xml.bind.annotation.XmlRootElement;

import utils.persistencia.dao.ObjetoPersistente;

//T é referente ao tipo da entidade que querendo se realizar a filtragem
@XmlRootElement
public class EntidadeFiltroAutoCompleteOld<T extends ObjetoPersistente> extends EntidadeFiltro<T> {

    public EntidadeFiltroAutoCompleteOld() {
    }

    public EntidadeFiltroAutoCompleteOld(Class<T> classe, String nome, String display, Boolean requerido, T valor) {
        // Holds one chosen entity; no listing, and no range ends are given.
        super(classe, nome, display, requerido, null, valor, null, null);
    }

}
