package utils.persistencia.dao;

import java.sql.Connection;

import javax.persistence.EntityManager;

import org.hibernate.Session;
import org.javers.repository.sql.ConnectionProvider;

/**
 * Hands Javers the JDBC connection of the EntityManager's Hibernate session, so the audit is
 * written in the entity's own transaction.
 */
public class JpaHibernateConnectionProvider implements ConnectionProvider {

    private EntityManager entityManager;

    public JpaHibernateConnectionProvider(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    public Connection getConnection() {
        // The lambda hands back the session's own connection rather than opening one. Javers'
        // writes then share the session's open transaction.
        return entityManager.unwrap(Session.class).doReturningWork(connection -> connection);
    }

}
