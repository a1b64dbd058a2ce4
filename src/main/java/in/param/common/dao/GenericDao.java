/*
 * Provides reusable Hibernate create, read, update and delete operations for one entity type,
 * which is fixed by the class passed to the constructor. Every method gets its session from the
 * injected SessionFactory through getSession, so that injection must happen before any call, and
 * calls run in whichever session belongs to the caller's current context. Lookups go through
 * Session.get, Criteria, named queries or HQL built from the entity's simple class name. Most
 * methods rewrap PersistenceException as ApplicationException, so callers handle one checked type.
 */
package in.param.common.dao;

import in.param.exception.ApplicationException;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GenericDao<T, ID extends Serializable> implements IGenericDao<T, ID> {

	/**
	 * Supplies the mapped type to Session.get and Criteria, and its simple name to the HQL built
	 * by the property lookups.
	 */
	private final Class<T> entityClass;
	protected SessionFactory sessionFactory;

	protected Class<T> getEntityClass() {
		return entityClass;
	}

	@Autowired
	private void setSessionFactory(SessionFactory factory) {
		this.sessionFactory = factory;
	}

	public Session getSession() {
		// getCurrentSession returns the session tied to the factory's current-session context
		// rather than opening a new one, so repeated calls within that context share one session
		// and its first-level cache.
		return this.sessionFactory.getCurrentSession();
	}

	public GenericDao(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	public T save(T entity) throws ApplicationException {
		try {
			// saveOrUpdate inserts a transient entity or reattaches a detached one, and the same
			// instance that was passed in is returned.
			getSession().saveOrUpdate(entity);
			return entity;
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}
	}

	public T merge(T entity) throws ApplicationException {
		try {
			// merge copies the argument's state onto the session's persistent instance and returns
			// that instance, so callers must make further changes on the return value, not on the
			// argument.
			return (T) getSession().merge(entity);
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}
	}

	public T update(T entity) throws ApplicationException {
		try {
			getSession().update(entity);
			return entity;
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}
	}

	public void delete(ID id) throws ApplicationException {
		try {
			// The entity is loaded first, so an id with no matching row is ignored rather than
			// treated as an error.
			T toDel = findById(id);
			if (toDel != null) {
				getSession().delete(toDel);
			}
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}
	}

	public void delete(T entity) throws ApplicationException {
		try {
			if (entity != null) {
				getSession().delete(entity);
			}
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}
	}

	public T findById(ID id) throws ApplicationException {
		try {
			return getSession().get(entityClass, id);
		} catch (NoResultException e) {
			return null;
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}
	}

	public List<T> findAll() throws ApplicationException {
		try {
			// DISTINCT_ROOT_ENTITY removes the duplicate root objects that joined rows would
			// otherwise repeat in the list.
			return getSession().createCriteria(entityClass)
					.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();
		} catch (NoResultException e) {
			return Collections.emptyList();
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}

	}

	public List<Object> findAll(String queryName) throws ApplicationException {
		try {
			return getSession().getNamedQuery(queryName).list();
		} catch (NoResultException e) {
			return Collections.emptyList();
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}
	}

	public T findOneByProperty(String property, String value)
			throws ApplicationException {

		try {
			String where = "";
			// For example, with entity class User and property email the query becomes select
			// model from User model where model.email = :value; with a null or empty property no
			// where clause is added, so the first row of the unfiltered result is returned.
			if (null != property && !property.equals("")) {
				where = new StringBuilder(" where model.").append(property)
						.append(" = :value").toString();
			}

			String queryString = new StringBuilder("select model from ")
					.append(entityClass.getSimpleName()).append(" model ")
					.append(where).toString();

			Query query = getSession().createQuery(queryString);
			if (null != property && !property.equals("")) {
				query.setParameter("value", value);
			}

			List<T> result = query.list();
			// Only the first match is kept, in the order the database returns rows, and null is
			// returned when nothing matches.
			return !result.isEmpty() ? result.get(0) : null;

		} catch (PersistenceException pe) {
			pe.printStackTrace();
			throw new ApplicationException("Persistance Exception", pe);
		}

	}

	@SuppressWarnings("unchecked")
	public List<T> findListByProperty(String property, String value)
			throws ApplicationException {

		List<T> result = null;
		try {
			String where = "";
			// The query is built the same way as in findOneByProperty, but every match is kept.
			if (null != property && !property.equals("")) {
				where = new StringBuilder(" where model.").append(property)
						.append(" = :value").toString();
			}

			String queryString = new StringBuilder("select model from ")
					.append(entityClass.getSimpleName()).append(" model ")
					.append(where).toString();

			Query query = getSession().createQuery(queryString);
			if (null != property && !property.equals("")) {
				query.setParameter("value", value);
			}
			System.out.println(query.toString());
			result = query.list();

		} catch (HibernateException he) {
			he.printStackTrace();
			throw new ApplicationException("Persistance Exception", he);
		}

		// an empty lookup yields null rather than an empty list
		return (result != null && result.size() != 0) ? result : null;
	}

	public List<Object> findAllWithLimit(String queryName, int limit)
			throws ApplicationException {
		try {
			// setMaxResults caps the rows fetched, so a limit of 10 yields at most 10 entries of
			// the named query's result.
			return getSession().getNamedQuery(queryName).setMaxResults(limit)
					.list();
		} catch (NoResultException e) {
			return Collections.emptyList();
		} catch (PersistenceException pe) {
			throw new ApplicationException("Persistance Exception", pe);
		}
	}
}
