/*
 * Combines two filters into one Criteria predicate that holds only when both hold. Each operand
 * builds its own predicate against the same root, so AND and OR objects nest into filter trees.
 */
package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FiltroBaseJPAAND<Principal> extends FiltroBaseJPA<Principal> implements IFiltroBaseJPA<Principal> {

    private IFiltroBaseJPA<Principal> filtro1;
    private IFiltroBaseJPA<Principal> filtro2;

    @Override
    public Predicate getCondicao(CriteriaBuilder criteriaBuilder, Root<Principal> root) {
        // In the tests, ANDing less-than and greater-than the same price matches no row.
        return criteriaBuilder.and(filtro1.getCondicao(criteriaBuilder, root), filtro2.getCondicao(criteriaBuilder, root));
    }

    public FiltroBaseJPAAND(IFiltroBaseJPA<Principal> filtro1, IFiltroBaseJPA<Principal> filtro2) {
        this.filtro1 = filtro1;
        this.filtro2 = filtro2;
    }
}
