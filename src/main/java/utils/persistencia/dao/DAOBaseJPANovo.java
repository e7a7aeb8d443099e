/*
 * Generic JPA data access for one entity type, with optional audit history kept by Javers. A
 * subclass supplies the EntityManager, the entity class and the audit flag, and every query here
 * is built with the Criteria API on a single root of that class. The list, count, sum and position
 * queries share one filter scheme: caller filters are ANDed, and a free-text value is matched
 * against several columns with the matches ORed together. Writes flush immediately and then, when
 * auditing is on, commit a Javers snapshot through a repository that is built once and cached in
 * the javers field.
 */
package utils.persistencia.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;
import javax.swing.SortOrder;

import org.javers.common.exception.JaversException;
import org.javers.common.exception.JaversExceptionCode;
import org.javers.core.Javers;
import org.javers.core.JaversBuilder;
import org.javers.repository.sql.DialectName;
import org.javers.repository.sql.JaversSqlRepository;
import org.javers.repository.sql.SqlRepositoryBuilder;

import utils.persistencia.filtros.FiltroBaseJPAAND;
import utils.persistencia.filtros.FiltroBaseJPABusca;
import utils.persistencia.filtros.FiltroBaseJPABuscaExataNumerica;
import utils.persistencia.filtros.FiltroBaseJPAINLista;
import utils.persistencia.filtros.FiltroBaseJPAOR;
import utils.persistencia.filtros.IFiltroBaseJPA;
import utils.persistencia.filtros.TipoComparacao;
import utils.persistencia.filtros.TipoFiltro;

/**
 * Base class for a DAO of one entity type T; only the three abstract accessors have to be
 * supplied, and every query method reads them on each call rather than caching them.
 */
public abstract class DAOBaseJPANovo<T extends ObjetoPersistenteNovo> implements IDAOBaseNovo<T>, Serializable {

    /**
     * Built lazily by getJavers on first use and reused for the rest of this DAO's life, so every
     * audit commit from this instance goes through the same repository.
     */
    private Javers javers;
        
    /**
     * Retorna o EntityManager.
     *
     * @return EntityManager
     */
    protected abstract EntityManager getEntityManager();

    /**
     * Retorna a Classe Genérica.
     *
     * @return Classe
     */
    protected abstract Class<T> getClasseDominio();
            
    /**
     * Must not return null: salvar and excluir unbox it in a boolean test, where null would throw
     * a NullPointerException.
     */
    protected abstract Boolean getExecutarAuditoria();
    
    protected String getOrdenacao() {        
        return "";
    }

    /**
     * Wraps the single field in a one-entry map, so the map overload always sees a non-null
     * sortFields and always adds the createDate and uuid tie-breakers.
     */
    @SuppressWarnings("unchecked")
	@Override
	public List<T> recuperarTodos(String sortField, SortOrder sortOrder, List<IFiltroBaseJPA<T>> filters) {
    	Map<String, SortOrder> sortFields = new HashMap<String, SortOrder>();
    	sortFields.put(sortField, sortOrder);
    	return this.recuperarTodos(sortFields, filters);
    }
    
    
    @SuppressWarnings("unchecked")
	@Override
	public List<T> recuperarTodos(Map<String, SortOrder> sortFields, List<IFiltroBaseJPA<T>> filters) {
        EntityManager em = getEntityManager();
        CriteriaBuilder cb = em.getCriteriaBuilder();
        // The query is raw-typed so that the same builder code can select the root, a count or a
        // sum; this is why the methods carry unchecked suppressions.
        CriteriaQuery cq = cb.createQuery();

        Root<T> root = cq.from(getClasseDominio());
        cq.select(root);

        List<javax.persistence.criteria.Order> ordens = new ArrayList<>();
        if (sortFields != null) {
        	for (Map.Entry<String, SortOrder> entry : sortFields.entrySet()) {
        		String sortField = entry.getKey();
        		SortOrder sortOrder = entry.getValue();
        		ordens.addAll(DAOUtils.getDataOrderNovo(cb, root, sortField, sortOrder));
        	}
            // These keys come after the caller's keys, so rows with equal sort values still come
            // out in a fixed order.
            ordens.add(cb.asc(root.get("createDate")));
            ordens.add(cb.asc(root.get("uuid")));                     	
        }
        
        if (!ordens.isEmpty()) {
        	cq.orderBy(ordens);            	
        }

         

        if (filters != null && filters.size() > 0) {
            for (IFiltroBaseJPA<T> filtroJoin : filters) {
                 // Each new filter is ANDed in front of what has accumulated so far; filters [A,
                 // B, C] end up as C AND (B AND A), which is logically the plain conjunction of
                 // all of them.
                 if (cq.getRestriction() != null) {
                	 cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
                } else {
                	cq.where(filtroJoin.getCondicao(cb, root));
                }
            }

        }

        Query q = em.createQuery(cq);
        
        return q.getResultList();
    }

    @SuppressWarnings("unchecked")
	@Override
    public T recuperarPorUuid(String uuid) {
        EntityManager em = getEntityManager();
        return em.find(getClasseDominio(), uuid);
    }

    @Override
    public void salvar(T objeto, String usuarioUuid) {
        EntityManager em = getEntityManager();
        
        Boolean gravacaoExecutada = Boolean.FALSE;

        if (objeto.isPersistente()) {
        	if (objeto.Changed()) {
        		gravacaoExecutada = Boolean.TRUE;
	    		// merge returns a separate managed instance, and the argument stays detached.
	    		T novo = em.merge(objeto);	    		
	            // Flushing here makes database errors, such as constraint or version conflicts,
	            // surface inside salvar, before the memento and the audit commit run.
	            em.flush();
	            // The version is copied back so that the caller's instance matches the row just
	            // written, and a later salvar of that same instance carries the current version.
	            objeto.setVersion(novo.getVersion());
        	}
        } else {
        	gravacaoExecutada = Boolean.TRUE;
        	em.persist(objeto);
            em.flush();
        }

        
        // Runs after a write and also when nothing was written, in all three branches.
        objeto.saveMemento();
        

        // Audit happens only when the subclass enables it and a persist or merge actually
        // happened.
        if (getExecutarAuditoria() && gravacaoExecutada) {
        	Map<String, String> properties = new HashMap<>();
        	// The user uuid is stored as a commit property only when supplied; a null user gives a
        	// commit with an empty property map.
        	if (usuarioUuid != null)
        		properties.put("usuarioUuid", usuarioUuid);
        	
			// Javers compares the object with its last snapshot and records the differences under
			// the fixed author string.
			getJavers().commit("Usuário UUID - Propriedades", objeto, properties);
		}

    }

    @Override
    public void excluir(String uuid, String usuarioUuid) {
        EntityManager em = getEntityManager();
        T objeto = recuperarPorUuid(uuid);
        // merge first ensures a managed instance is removed even if the loaded one were detached.
        // Unlike salvar there is no flush, so the DELETE is issued whenever the persistence
        // context next flushes or commits.
        em.remove(em.merge(objeto));
        
        if (getExecutarAuditoria()) {
        	Map<String, String> properties = new HashMap<>();
        	if (usuarioUuid != null)
        		properties.put("usuarioUuid", usuarioUuid);
        	
        	try {
				// A shallow delete records a terminal snapshot for this object only, without
				// following its references.
				getJavers().commitShallowDelete("Usuário UUID - Propriedades", objeto, properties);
			} catch (JaversException e) {
				// An object deleted before it was ever audited has no snapshot to delete, so a
				// snapshot is committed first and then the delete. Other Javers errors are
				// thrown on to the caller.
				if (e.getCode().equals(JaversExceptionCode.CANT_DELETE_OBJECT_NOT_FOUND)) {
					getJavers().commit("Usuário UUID - Propriedades", objeto, properties);
					getJavers().commitShallowDelete("Usuário UUID - Propriedades", objeto, properties);
				} else {
					throw e;
				}
			}
		}        
    }

    @SuppressWarnings("unchecked")
	@Override
	public List<T> load(Integer first,
    		Integer pageSize,
    		String sortField,
    		SortOrder sortOrder, String[] colunasFiltro, String valorFiltro,
    		List<IFiltroBaseJPA<T>> filtroColunas,
    		List<IFiltroBaseJPA<T>> filters) {
    	Map<String, SortOrder> sortFields = new HashMap<String, SortOrder>();
    	sortFields.put(sortField, sortOrder);
    	return this.load(first, pageSize, sortFields, colunasFiltro, valorFiltro, filtroColunas, filters);
    }

    @SuppressWarnings("unchecked")
	@Override
	public List<T> load(Integer first,
    		Integer pageSize,
    		Map<String, SortOrder> sortFields, String[] colunasFiltro, String valorFiltro,
    		List<IFiltroBaseJPA<T>> filtroColunas,
    		List<IFiltroBaseJPA<T>> filters) {
        EntityManager em = getEntityManager();
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = cb.createQuery();

        Root<T> root = cq.from(getClasseDominio());
        cq.select(root);

        List<javax.persistence.criteria.Order> ordens = new ArrayList<>();
        if (sortFields != null) {
        	for (Map.Entry<String, SortOrder> entry : sortFields.entrySet()) {
        		String sortField = entry.getKey();
        		SortOrder sortOrder = entry.getValue();
        		ordens.addAll(DAOUtils.getDataOrderNovo(cb, root, sortField, sortOrder));  
        	}            	                    	            	
        }
        
    	// Unlike recuperarTodos, the tie-breakers are added even when sortFields is null, so
    	// paging always runs over a fixed order. rowNumber and sumRowNumber count positions
    	// against this same order.
    	ordens.add(cb.asc(root.get("createDate")));
        ordens.add(cb.asc(root.get("uuid"))); 

        if (filters != null && filters.size() > 0) {
            for (IFiltroBaseJPA<T> filtroJoin : filters) {
            	if (cq.getRestriction() != null) {
            		cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
                } else {
                	cq.where(filtroJoin.getCondicao(cb, root));
                }
            }
        }

        if (valorFiltro != null && !valorFiltro.isEmpty()) {
            // This second query is never executed; it only serves as a holder for the ORed
            // predicate while it is built, and its restriction is then copied into cq.
            CriteriaQuery condicao = cb.createQuery();
            // colunasFiltro must not be null whenever valorFiltro is non-empty, because the
            // for-each loop dereferences it.
            for (String coluna : colunasFiltro) {
                IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
                if (condicao.getRestriction() != null) {
                	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                } else {
                	condicao.where(filtro.getCondicao(cb, root));
                }
            }

            if (filtroColunas != null) {
                for (IFiltroBaseJPA<T> filtro : filtroColunas) {
                    if (condicao.getRestriction() != null) {
                    	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                    } else {
                    	condicao.where(filtro.getCondicao(cb, root));
                    }
                }

            }

            if (cq.getRestriction() != null) {
            	cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
            } else {
            	// A one-argument cb.and just wraps the predicate; the result is equivalent to
            	// using it directly.
            	cq.where(cb.and(condicao.getRestriction()));
            }
        }

        if (!ordens.isEmpty()) {
        	cq.orderBy(ordens);            	
        }
        
        Query q = em.createQuery(cq);
        // A value of -1 turns off the offset or the limit. For example, first 20 with pageSize 10
        // returns the rows at zero-based positions 20 to 29 of the ordered result.
        if (first != -1)
        	q.setFirstResult(first);
        if (pageSize != -1)
        	q.setMaxResults(pageSize);
        return q.getResultList();
    }

    @SuppressWarnings("unchecked")
	@Override
	public int rowCount(String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters) {
        EntityManager em = getEntityManager();
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = cb.createQuery();

        Root<T> root = cq.from(getClasseDominio());
        cq.select(root);

        // This second select replaces the one above, so the query returns a single count.
        cq.select(cb.count(root));

        if (filters != null && filters.size() > 0) {
            for (IFiltroBaseJPA<T> filtroJoin : filters) {
            	if (cq.getRestriction() != null) {
            		cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
                } else {
                	cq.where(filtroJoin.getCondicao(cb, root));
                }
            }
        }

        if (valorFiltro != null && !valorFiltro.isEmpty()) {

            CriteriaQuery condicao = cb.createQuery();
            for (String coluna : colunasFiltro) {
                IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
                if (condicao.getRestriction() != null) {
                	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                } else {
                	condicao.where(filtro.getCondicao(cb, root));
                }
            }

            if (filtroColunas != null) {
                for (IFiltroBaseJPA<T> filtro : filtroColunas) {
                    if (condicao.getRestriction() != null) {
                    	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                    } else {
                    	condicao.where(filtro.getCondicao(cb, root));
                    }
                }

            }

            if (cq.getRestriction() != null) {
            	cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
            } else {
            	cq.where(cb.and(condicao.getRestriction()));
            }
        }

        Query q = em.createQuery(cq);

        // JPA returns COUNT as a Long, which is narrowed to int here.
        return ((Long) q.getSingleResult()).intValue();
    }


    @SuppressWarnings("unchecked")
	@Override
    public int rowNumber(String elementoUuid, String sortField, SingularAttribute sortFieldSingularAttribute, Comparable sortFieldValue, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters) {
        EntityManager em = getEntityManager();
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = cb.createQuery();

        Root<T> root = cq.from(getClasseDominio());
        cq.select(root);
        cq.select(cb.count(root));

        if (filters != null && filters.size() > 0) {
            for (IFiltroBaseJPA<T> filtroJoin : filters) {
            	if (cq.getRestriction() != null) {
            		cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
                } else {
                	cq.where(filtroJoin.getCondicao(cb, root));
                }
            }
        }

        if (valorFiltro != null && !valorFiltro.isEmpty()) {
            CriteriaQuery condicao = cb.createQuery();
            for (String coluna : colunasFiltro) {
                IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
                if (condicao.getRestriction() != null) {
                	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                } else {
                	condicao.where(filtro.getCondicao(cb, root));
                }
            }

            if (filtroColunas != null) {
                for (IFiltroBaseJPA<T> filtro : filtroColunas) {
                    if (condicao.getRestriction() != null) {
                    	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                    } else {
                    	condicao.where(filtro.getCondicao(cb, root));
                    }
                }
            }

            if (cq.getRestriction() != null) {
            	cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
            } else {
            	cq.where(cb.and(condicao.getRestriction()));
            }
        }
        
       	// sortOrder must be non-null on this branch because equals is called on it. sortFieldValue
       	// is used as given, not read from the element, so it has to equal the element's current
       	// value for the count to match its position.
       	if (sortFieldSingularAttribute != null) {	
       			
       		TipoComparacao tipoComparacao = TipoComparacao.MENORQUE;
       		if (sortOrder.equals(SortOrder.DESCENDING)) {
       			tipoComparacao = TipoComparacao.MAIORQUE;
       		}
       			
       		// Rows strictly ahead of the element on the sort value itself.
       		IFiltroBaseJPA<T> filtroDiferentes = new FiltroBaseJPABuscaExataNumerica<>(sortFieldValue, sortFieldSingularAttribute, tipoComparacao);
       		
       		IFiltroBaseJPA<T> filtroIgual = new FiltroBaseJPABuscaExataNumerica<>(sortFieldValue, sortFieldSingularAttribute, TipoComparacao.EQUAL);
       		// Ties on the sort value break as load breaks them: createDate, then uuid, ascending.
       		IFiltroBaseJPA<T> filtroDesempate = getFiltroDesempate(elementoUuid);
       		IFiltroBaseJPA<T> filtroIguais = new FiltroBaseJPAAND<>(filtroIgual, filtroDesempate);
       			
       		// Ahead on the value, or tied on it and ahead on createDate/uuid. This OR is then
       		// ANDed with the caller filters.
       		IFiltroBaseJPA<T> filtro = new FiltroBaseJPAOR<>(filtroDiferentes, filtroIguais);
       			
       		if (cq.getRestriction() != null) {
       			cq.where(cb.and(filtro.getCondicao(cb, root), cq.getRestriction()));
            } else {	            	
            	cq.where(cb.and(filtro.getCondicao(cb, root)));
            }
            
       	} else {
       		// Sem campo de ordenação, a numeração segue a data de criação e o uuid do registro, como em load
       		IFiltroBaseJPA<T> filtro = getFiltroDesempate(elementoUuid);
            
            // Without a sort attribute, the position depends only on createDate and uuid, matching
            // the order load falls back to.
            if (cq.getRestriction() != null) {
            	cq.where(cb.and(filtro.getCondicao(cb, root), cq.getRestriction()));
            } else {
            	cq.where(cb.and(filtro.getCondicao(cb, root)));
            }
       	}


        Query q = em.createQuery(cq);

        // The element itself never passes the strict comparisons, so it is not counted in its own
        // position.
        return ((Long) q.getSingleResult()).intValue();
    }

    @SuppressWarnings("unchecked")
	@Override
	public BigDecimal sum(String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters, SingularAttribute<T, BigDecimal> campoValor) {
        EntityManager em = getEntityManager();
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = cb.createQuery();

        Root<T> root = cq.from(getClasseDominio());

        // The value column is given as a typed metamodel attribute, so the sum expression already
        // has the BigDecimal type.
        Expression<BigDecimal> sum = cb.sum(root.get(campoValor));
        cq.select(sum);

        if (filters != null && filters.size() > 0) {
            for (IFiltroBaseJPA<T> filtroJoin : filters) {
            	if (cq.getRestriction() != null) {
            		cq.where(cb.and(filtroJoin.getCondicao(cb, root),cq.getRestriction()));
                } else {
                	cq.where(filtroJoin.getCondicao(cb, root));
                }
            }
        }

        if (valorFiltro != null && !valorFiltro.isEmpty()) {

            CriteriaQuery condicao = cb.createQuery();
            for (String coluna : colunasFiltro) {
                IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
                if (condicao.getRestriction() != null) {
                	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                } else {
                	condicao.where(filtro.getCondicao(cb, root));
                }
            }

            if (filtroColunas != null) {
                for (IFiltroBaseJPA<T> filtro : filtroColunas) {
                    if (condicao.getRestriction() != null) {
                    	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                    } else {
                    	condicao.where(filtro.getCondicao(cb, root));
                    }
                }

            }

            if (cq.getRestriction() != null) {
            	cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
            } else {
            	cq.where(cb.and(condicao.getRestriction()));
            }
        }

        Query q = em.createQuery(cq);
        
        return (BigDecimal) q.getSingleResult();
    }

    @SuppressWarnings("unchecked")
	@Override
	public BigDecimal sumRowNumber(String elementoUuid, String sortField, SingularAttribute sortFieldSingularAttribute, Comparable sortFieldValue, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters, SingularAttribute<T, BigDecimal> campoValor) {
        EntityManager em = getEntityManager();
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = cb.createQuery();

        Root<T> root = cq.from(getClasseDominio());

        Expression<BigDecimal> sum = cb.sum(root.get(campoValor));
        cq.select(sum);
        
        if (filters != null && filters.size() > 0) {
            for (IFiltroBaseJPA<T> filtroJoin : filters) {
            	if (cq.getRestriction() != null) {
            		cq.where(cb.and(filtroJoin.getCondicao(cb, root),cq.getRestriction()));
                } else {
                	cq.where(filtroJoin.getCondicao(cb, root));
                }
            }
        }

        if (valorFiltro != null && !valorFiltro.isEmpty()) {
            CriteriaQuery condicao = cb.createQuery();
            for (String coluna : colunasFiltro) {
                IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
                if (condicao.getRestriction() != null) {
                	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                } else {
                	condicao.where(filtro.getCondicao(cb, root));
                }
            }

            if (filtroColunas != null) {
                for (IFiltroBaseJPA<T> filtro : filtroColunas) {
                    if (condicao.getRestriction() != null) {
                    	condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
                    } else {
                    	condicao.where(filtro.getCondicao(cb, root));
                    }
                }
            }

            if (cq.getRestriction() != null) {
            	cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
            } else {
            	cq.where(cb.and(condicao.getRestriction()));
            }
        }

        
      	if (sortFieldSingularAttribute != null) {	
       			
       		TipoComparacao tipoComparacao = TipoComparacao.MENORQUE;
       		// As in rowNumber, sortOrder must be non-null here, and sortFieldValue must be the
       		// element's own value.
       		if (sortOrder.equals(SortOrder.DESCENDING)) {
       			tipoComparacao = TipoComparacao.MAIORQUE;
       		}
       			
       		IFiltroBaseJPA<T> filtroDiferentes = new FiltroBaseJPABuscaExataNumerica<>(sortFieldValue, sortFieldSingularAttribute, tipoComparacao);
       		
       		IFiltroBaseJPA<T> filtroIgual = new FiltroBaseJPABuscaExataNumerica<>(sortFieldValue, sortFieldSingularAttribute, TipoComparacao.EQUAL);
       		IFiltroBaseJPA<T> filtroDesempate = getFiltroDesempate(elementoUuid);
       		IFiltroBaseJPA<T> filtroIguais = new FiltroBaseJPAAND<>(filtroIgual, filtroDesempate);
       			
       		// Same ahead-of-element predicate as rowNumber, so the count and the running total
       		// always cover the same rows.
       		IFiltroBaseJPA<T> filtro = new FiltroBaseJPAOR<>(filtroDiferentes, filtroIguais);
       			
       		if (cq.getRestriction() != null) {
       			cq.where(cb.and(filtro.getCondicao(cb, root), cq.getRestriction()));
            } else {	            	
            	cq.where(cb.and(filtro.getCondicao(cb, root)));
            }
            
       	} else {
       		// Sem campo de ordenação, a numeração segue a data de criação e o uuid do registro, como em load
       		IFiltroBaseJPA<T> filtro = getFiltroDesempate(elementoUuid);
            
            if (cq.getRestriction() != null) {
            	cq.where(cb.and(filtro.getCondicao(cb, root), cq.getRestriction()));
            } else {
            	cq.where(cb.and(filtro.getCondicao(cb, root)));
            }
       	}
      	
        Query q = em.createQuery(cq);
        
        return (BigDecimal) q.getSingleResult();
    }

    /**
     * The rows that load puts before the given one among equal sort values: an earlier createDate,
     * or the same createDate and a lower uuid.
     */
    private IFiltroBaseJPA<T> getFiltroDesempate(String elementoUuid) {
        // This is an extra lookup by primary key; if elementoUuid does not exist, find returns
        // null and this line throws a NullPointerException.
        Date createDate = recuperarPorUuid(elementoUuid).getCreateDate();
        IFiltroBaseJPA<T> filtroMesmaData = new FiltroBaseJPAAND<>(new FiltroBaseJPABuscaExataNumerica<>(createDate, ObjetoPersistenteNovo_.createDate, TipoComparacao.EQUAL),
                new FiltroBaseJPABuscaExataNumerica<>(elementoUuid, ObjetoPersistenteNovo_.uuid, TipoComparacao.MENORQUE));
        // Produces createDate < d OR (createDate = d AND uuid < elementoUuid), which excludes the
        // element itself.
        return new FiltroBaseJPAOR<>(new FiltroBaseJPABuscaExataNumerica<>(createDate, ObjetoPersistenteNovo_.createDate, TipoComparacao.MENORQUE), filtroMesmaData);
    }

    @SuppressWarnings("unchecked")
	@Override
    public List<T> recuperarPorUuids(List<String> uuids) {
        EntityManager em = getEntityManager();
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = cb.createQuery();

        Root<T> root = cq.from(getClasseDominio());
        cq.select(root);

        IFiltroBaseJPA<T> filtro = new FiltroBaseJPAINLista<>(uuids, ObjetoPersistenteNovo_.uuid);
        cq.where(filtro.getCondicao(cb, root));

        Query q = em.createQuery(cq);
        
        return q.getResultList();
    }

    @SuppressWarnings("unchecked")
	@Override
    public List<String> recuperarUuidsPorFiltro(String valorFiltro, List<String> campos) {
        EntityManager em = getEntityManager();
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = cb.createQuery();

        Root<T> root = cq.from(getClasseDominio());
        cq.select(root.get(ObjetoPersistenteNovo_.uuid));

        for (String campo : campos) {
            IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, campo, TipoFiltro.CONTENDO);
            if (cq.getRestriction() != null) {
            	cq.where(cb.or(filtro.getCondicao(cb, root), cq.getRestriction()));
            } else {
            	// A one-argument cb.or just wraps the first predicate; later fields are ORed onto
            	// it.
            	cq.where(cb.or(filtro.getCondicao(cb, root)));
            }            
        }
        
        Query q = em.createQuery(cq);
        
        return q.getResultList();
    }

	/**
	 * The repository is created on first call and cached from then on. It is built for the
	 * PostgreSQL dialect and takes its JDBC connections through the EntityManager obtained on that
	 * first call; later calls reuse that provider even if getEntityManager would now return a
	 * different instance.
	 */
	public Javers getJavers() {
    	EntityManager em = getEntityManager();
		if (javers == null) {
    		JaversSqlRepository repo = SqlRepositoryBuilder.sqlRepository()
    				.withConnectionProvider(new JpaHibernateConnectionProvider(em))
                    .withDialect(DialectName.POSTGRES)                    
                    .build();    		    		    		
    		// registerJaversRepository makes Javers read and write its snapshots and commits
    		// through the SQL repository rather than keeping them in memory.
    		javers = JaversBuilder.javers().registerJaversRepository(repo).build();
    	}
		return javers;
	}
    
}
