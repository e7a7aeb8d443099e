/*
 * Builds the JPA Criteria ordering for one named attribute of a query root from a Swing SortOrder,
 * as a list that stays empty when nothing should be sorted.
 */
package utils.persistencia.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;
import javax.swing.SortOrder;

public class DAOUtils {

    /**
     * The order for one sort field; none for a null or empty field or UNSORTED.
     */
    public static List<Order> getDataOrderNovo(CriteriaBuilder criteriaBuilder, Root root, String campo, SortOrder sortOrder) {
        List<Order> ordens = new ArrayList<Order>();
        if (campo != null && !campo.isEmpty()) {
            // Calling equals on the constant lets a null sortOrder skip both branches, so it gives
            // an empty list just as UNSORTED does.
            if (SortOrder.ASCENDING.equals(sortOrder)) {
                ordens.add(criteriaBuilder.asc(root.get(campo)));
            } else if (SortOrder.DESCENDING.equals(sortOrder)) {
                ordens.add(criteriaBuilder.desc(root.get(campo)));
            }
        }
        return ordens;
    }

}
