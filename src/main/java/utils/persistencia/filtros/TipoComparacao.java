/*
 * Operators for value filters: strict less, strict greater, equal.
 */
package utils.persistencia.filtros;

public enum TipoComparacao {

    MENORQUE, MAIORQUE, EQUAL

}
