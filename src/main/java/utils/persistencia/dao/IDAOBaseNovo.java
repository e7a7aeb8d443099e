/*
 * Declares the data-access contract for entities of type T, which implement IObjetoPersistenteNovo
 * and are addressed by string uuids. Listing methods take either one sort field with a SortOrder
 * or a map of field names to orders, plus lists of IFiltroBaseJPA filters over T. The paged load,
 * rowCount, sum, rowNumber and sumRowNumber take the same filter parameters (colunasFiltro,
 * valorFiltro, filtroColunas, filters), so a caller passes one set to each to get a page with its
 * matching count and totals. Writes and deletes carry the acting user's uuid along with the object
 * or its uuid.
 */
package utils.persistencia.dao;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.persistence.metamodel.SingularAttribute;
import javax.swing.SortOrder;

import utils.persistencia.filtros.IFiltroBaseJPA;

public interface IDAOBaseNovo<T extends IObjetoPersistenteNovo> {

    /**
     * Sorts by a single field name; the overload below takes several fields, keyed by name, each
     * with its own order.
     */
    List<T> recuperarTodos(String campo, SortOrder sortOrder, List<IFiltroBaseJPA<T>> filtros);

    List<T> recuperarTodos(Map<String, SortOrder> ordenacoes, List<IFiltroBaseJPA<T>> filtros);

    T recuperarPorUuid(String uuid);

    void salvar(T objeto, String usuarioUuid);

    void excluir(String uuid, String usuarioUuid);

    /**
     * primeiro is the offset of the first row and tamanhoPagina the page size; colunasFiltro names
     * the fields that valorFiltro is matched against.
     */
    List<T> load(Integer primeiro, Integer tamanhoPagina, String campoOrdenacao, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters);

    List<T> load(Integer primeiro, Integer tamanhoPagina, Map<String, SortOrder> multiSortMeta, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters);

    /**
     * Gives the position of the row identified by uuid, whose sort attribute holds sortFieldValue,
     * under the given sort and filters.
     */
    int rowNumber(String uuid, String campoOrdenacao, SingularAttribute sortFieldSingularAttribute, Comparable sortFieldValue, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters);

    int rowCount(String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters);

    /**
     * campoRetornado is the BigDecimal attribute of T whose values are summed over the rows
     * matched by the filter parameters.
     */
    BigDecimal sum(String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters, SingularAttribute<T, BigDecimal> campoRetornado);

    BigDecimal sumRowNumber(String uuid, String campoOrdenacao, SingularAttribute sortFieldSingularAttribute, Comparable sortFieldValue, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters, SingularAttribute<T, BigDecimal> campoRetornado);

    List<T> recuperarPorUuids(List<String> uuids);

    List<String> recuperarUuidsPorFiltro(String valorFiltro, List<String> campos);

}
