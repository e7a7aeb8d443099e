/*
 * Abstract base for JPA Criteria filters over a root entity type. Subclasses build their predicate
 * in getCondicao, and the helpers here turn an attribute path into a string expression and wrap it
 * in a LIKE pattern for text search.
 */
package utils.persistencia.filtros;

import javax.persistence.MappedSuperclass;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@MappedSuperclass
public abstract class FiltroBaseJPA<Principal> {

    public abstract Predicate getCondicao(CriteriaBuilder criteriaBuilder, Root<Principal> root);

    public Expression<String> getExpressaoToString(CriteriaBuilder criteriaBuilder, Path expression) {
        // Upper-casing is the default for paths of any type not listed below. The listed types are
        // passed instead to the database functions named here, which must exist in the database,
        // and their results are not upper-cased.
        Expression<String> expressionFinal = criteriaBuilder.upper(expression);
        if (expression.getJavaType().getName().equals("java.lang.Float")) {
            expressionFinal = criteriaBuilder.function("float_to_string", String.class, expression);
        } else if (expression.getJavaType().getName().equals("java.util.Calendar")) {
            expressionFinal = criteriaBuilder.function("data_to_string", String.class, expression);
        } else if (expression.getJavaType().getName().equals("java.util.Date")) {
            expressionFinal = criteriaBuilder.function("data_date_to_string", String.class, expression);
        } else if (expression.getJavaType().getName().equals("java.lang.Integer")) {
            expressionFinal = criteriaBuilder.function("int_to_string", String.class, expression);
        } else if (expression.getJavaType().getName().equals("java.lang.Long")) {
            expressionFinal = criteriaBuilder.function("int_to_string", String.class, expression);
        } else if (expression.getJavaType().getName().equals("java.math.BigDecimal")) {
            expressionFinal = criteriaBuilder.function("numeric_to_string", String.class, expression);
        }

        return expressionFinal;
    }

    /**
     * LIKE of the upper-cased path (see getExpressaoToString) against filtro, by tipo.
     */
    public Predicate getCondicaoTexto(CriteriaBuilder criteriaBuilder, Path expression, String filtro, TipoFiltro tipo) {
        Expression<String> expressionFinal = getExpressaoToString(criteriaBuilder, expression);
        // tipo must not be null, since a switch on a null enum throws NullPointerException; any
        // value without its own case falls to the default, which matches the same way as
        // COMECANDOCOM.
        switch (tipo) {
            case COMECANDOCOM:
                return criteriaBuilder.like(expressionFinal, filtro.toUpperCase() + '%');

            case CONTENDO:
                // Example: filtro "ab" gives the pattern %AB%.
                return criteriaBuilder.like(expressionFinal, '%' + filtro.toUpperCase() + '%');

            case TERMINANDOCOM:
                return criteriaBuilder.like(expressionFinal, '%' + filtro.toUpperCase());
            
            default:
                return criteriaBuilder.like(expressionFinal, filtro.toUpperCase() + '%');
        }
    }
}
