/*
 * Declares the persistence contract for one entity type T keyed by ID. Every operation except
 * getSession reports failures as the checked ApplicationException.
 */
package in.param.common.dao;

import in.param.exception.ApplicationException;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public interface IGenericDao<T, ID extends Serializable> {

	public Session getSession();

	public T save(T entity) throws ApplicationException;

	public T merge(T entity) throws ApplicationException;

	public T update(T entity) throws ApplicationException;

	public void delete(ID id) throws ApplicationException;

	public void delete(T entity) throws ApplicationException;

	public T findById(ID id) throws ApplicationException;

	public List<T> findAll() throws ApplicationException;

	@SuppressWarnings("unchecked")
	public List<Object> findAll(String queryName) throws ApplicationException;

	/**
	 * Matches a single property against a string value; in GenericDao a null or empty property
	 * applies no filter at all.
	 */
	public T findOneByProperty(String property, String value)
			throws ApplicationException;

	public List<T> findListByProperty(String property, String value)
			throws ApplicationException;

	@SuppressWarnings("unchecked")
	public List<Object> findAllWithLimit(String queryName, int limit)
			throws ApplicationException;

}
