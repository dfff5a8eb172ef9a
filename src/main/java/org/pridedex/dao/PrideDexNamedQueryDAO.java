/*
 * Lets a DAO expose and receive its NamedQueryDAO through getter and setter.
 */
package org.pridedex.dao;

import org.pridedex.dao.query.NamedQueryDAO;

public interface PrideDexNamedQueryDAO {

	NamedQueryDAO getNamedQueryDAO();

	void setNamedQueryDAO(NamedQueryDAO namedQueryDAO);
}
