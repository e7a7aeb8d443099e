/*
 * DAO for Produto bound to one EntityManager given at construction. getExecutarAuditoria answers
 * true, and the tests read Javers snapshots for its saves and deletes.
 */
package exemplo;

import javax.persistence.EntityManager;

import utils.persistencia.dao.DAOBaseJPANovo;

public class ProdutoDAO extends DAOBaseJPANovo<Produto> {

    private transient EntityManager entityManager;

    public ProdutoDAO(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    protected EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    protected Class<Produto> getClasseDominio() {
        return Produto.class;
    }

    @Override
    protected Boolean getExecutarAuditoria() {
        return true;
    }

}
