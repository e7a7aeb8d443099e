/*
 * Text search filter that keeps a search string, an attribute name and a match kind, and hands
 * predicate building to the inherited getCondicaoTexto.
 */
package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * LIKE filter on the field of the root named campo.
 */
@XmlRootElement
public class FiltroBaseJPABusca<Principal> extends FiltroBaseJPA<Principal> implements IFiltroBaseJPA<Principal> {

    private String filtro;
    private String campo;
    private TipoFiltro tipo;

    @Override
    public Predicate getCondicao(CriteriaBuilder criteriaBuilder, Root<Principal> root) {
        // The attribute is looked up by name when the condition is built, so a name the entity
        // lacks fails there, not in the constructor.
        return getCondicaoTexto(criteriaBuilder, root.get(campo), filtro, tipo);
    }

    public FiltroBaseJPABusca(String filtro, String campo, TipoFiltro tipo) {
        this.filtro = filtro;
        this.campo = campo;
        this.tipo = tipo;
    }
}
