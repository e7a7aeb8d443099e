/*
 * Text match kinds: the search string as prefix, substring or suffix.
 */
package utils.persistencia.filtros;

public enum TipoFiltro {

    COMECANDOCOM, CONTENDO, TERMINANDOCOM

}
