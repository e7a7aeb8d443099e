/*
 * DAO for Categoria bound to one EntityManager given at construction. It answers false to
 * getExecutarAuditoria, while ProdutoDAO answers true.
 */
package exemplo;

import javax.persistence.EntityManager;

import utils.persistencia.dao.DAOBaseJPANovo;

public class CategoriaDAO extends DAOBaseJPANovo<Categoria> {

    /**
     * transient keeps the EntityManager out of Java serialization of the DAO.
     */
    private transient EntityManager entityManager;

    public CategoriaDAO(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    protected EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    protected Class<Categoria> getClasseDominio() {
        return Categoria.class;
    }

    @Override
    protected Boolean getExecutarAuditoria() {
        return false;
    }

}
