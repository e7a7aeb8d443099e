/*
 * Contract for persistent objects that expose a Long identifier.
 */
package utils.persistencia.dao;

public interface IObjetoPersistente {

    Long getId();

}
