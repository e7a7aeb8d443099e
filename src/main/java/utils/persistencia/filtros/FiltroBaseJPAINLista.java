/*
 * Restricts an attribute to a given list of values with an IN predicate. The list is read each
 * time the condition is built.
 */
package utils.persistencia.filtros;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The field of the root is one of valores; an empty list matches no row.
 */
@XmlRootElement
public class FiltroBaseJPAINLista<Principal> extends FiltroBaseJPA<Principal> implements IFiltroBaseJPA<Principal> {

    private List valores;
    private SingularAttribute campo;

    @Override
    public Predicate getCondicao(CriteriaBuilder criteriaBuilder, Root<Principal> root) {
        // An empty IN list is not valid SQL, so an empty list becomes disjunction(), an OR of no
        // terms, which is always false.
        if (valores.isEmpty()) {
            return criteriaBuilder.disjunction();
        }
        // In the tests, the uuids of agua and bolo select exactly those two rows.
        return root.get(campo).in(valores);
    }

    public FiltroBaseJPAINLista(List valores, SingularAttribute campo) {
        this.valores = valores;
        this.campo = campo;
    }
}
