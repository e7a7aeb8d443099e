/*
 * Multi-select filter over ObjetoPersistenteNovo entities whose overrides only delegate to the
 * base class. getFiltersPorEntidadesFiltros emits its selection, or its single value when the
 * selection is empty.
 */
package utils.entidades;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import utils.persistencia.dao.ObjetoPersistenteNovo;

//T é referente ao tipo da entidade que querendo se realizar a filtragem
@XmlRootElement
public class EntidadeFiltroList<T extends ObjetoPersistenteNovo> extends EntidadeFiltro<T> {

    public EntidadeFiltroList() {
    }

    public EntidadeFiltroList(Class<T> classe, String nome, String display, Boolean requerido, List<T> listagem, T valor) {
        // Range ends are passed as null, so only valor, listagem and the selection carry values.
        super(classe, nome, display, requerido, listagem, valor, null, null);
    }

    @Override
    public List<T> getListagem() {
        return super.getListagem();
    }

    @Override
    public void setListagem(List<T> listagem) {
        super.setListagem(listagem);
    }

    @Override
    public List<T> getValores() {
        return super.getValores();
    }

    @Override
    public void setValores(List<T> valores) {
        // Stores the list as given, unlike the enum filter, so a null argument makes getPreenchido
        // throw.
        super.setValores(valores);
    }

}
