/*
 * Filter contract: a filter turns itself into a Criteria predicate for a given query root.
 */
package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public interface IFiltroBaseJPA<Principal> {

    Predicate getCondicao(CriteriaBuilder criteriaBuilder, Root<Principal> root);

}
