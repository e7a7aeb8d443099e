/*
 * Compares the attribute named by a metamodel SingularAttribute with one fixed Comparable, and
 * TipoComparacao picks the operator. With raw types any Comparable attribute can be used. valor
 * must be of a type the column can be compared with.
 */
package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Compares a field of the root with valor: less than, greater than or equal to it.
 */
@XmlRootElement
public class FiltroBaseJPABuscaExataNumerica<Principal> extends FiltroBaseJPA<Principal> implements IFiltroBaseJPA<Principal> {

    private Comparable valor;
    private SingularAttribute campo;
    private TipoComparacao tipo;

    @Override
    public Predicate getCondicao(CriteriaBuilder criteriaBuilder, Root<Principal> root) {
        Path<Comparable> expression = root.get(campo);
        // A null tipo throws NullPointerException at this switch.
        switch (tipo) {
            case MENORQUE:
                return criteriaBuilder.lessThan(expression, valor);

            case MAIORQUE:
                return criteriaBuilder.greaterThan(expression, valor);

            // EQUAL lands here. The other operators are strict: with suco's price 7.50, MENORQUE
            // keeps Agua at 2.00 and MAIORQUE keeps Bolo at 25.90, and neither keeps Suco.
            default:
                return criteriaBuilder.equal(expression, valor);
        }
    }

    public FiltroBaseJPABuscaExataNumerica(Comparable valor, SingularAttribute campo, TipoComparacao tipo) {
        this.valor = valor;
        this.campo = campo;
        this.tipo = tipo;
    }
}
