/*
 * Filter that joins from the query root over campoJoin, using the given join type, and matches the
 * joined entity's campoFiltro against filtro with the text rule chosen by tipo.
 */
package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FiltroBaseJPAJoin<Principal, Secundaria, TypeCampo> extends FiltroBaseJPA<Principal> implements IFiltroBaseJPA<Principal> {

    private String filtro;
    private SingularAttribute<Principal, Secundaria> campoJoin;
    private SingularAttribute<Secundaria, TypeCampo> campoFiltro;
    private TipoFiltro tipo;
    private JoinType joinType;

    @Override
    public Predicate getCondicao(CriteriaBuilder criteriaBuilder, Root<Principal> root) {

        // Each call adds a new join to root, so calling getCondicao twice on the same root joins
        // the associated entity twice.
        Join<Principal, Secundaria> join = root.join(campoJoin, joinType);
        Path<TypeCampo> expression = join.get(campoFiltro);

        return getCondicaoTexto(criteriaBuilder, expression, filtro, tipo);
    }

    public FiltroBaseJPAJoin(String filtro, SingularAttribute<Principal, Secundaria> campoJoin, SingularAttribute<Secundaria, TypeCampo> campoFiltro, TipoFiltro tipo, JoinType joinType) {
        this.filtro = filtro;
        this.campoJoin = campoJoin;
        this.campoFiltro = campoFiltro;
        this.tipo = tipo;
        this.joinType = joinType;
    }
}
