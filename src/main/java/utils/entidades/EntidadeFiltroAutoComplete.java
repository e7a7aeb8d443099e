package utils.entidades;

import javax.xml.bind.annotation.XmlRootElement;

import utils.persistencia.dao.ObjetoPersistenteNovo;

//T é referente ao tipo da entidade que querendo se realizar a filtragem
@XmlRootElement
public class EntidadeFiltroAutoComplete<T extends ObjetoPersistenteNovo> extends EntidadeFiltro<T> {

    public EntidadeFiltroAutoComplete() {
    }

    public EntidadeFiltroAutoComplete(Class<T> classe, String nome, String display, Boolean requerido, T valor) {
        // Holds one chosen entity; no listing, and no range ends are given.
        super(classe, nome, display, requerido, null, valor, null, null);
    }

}
