/*
 * Base type requiring subclasses to insert one item, reporting failures as SQLException.
 */
package com.telvavan.pa.dao;

import java.sql.SQLException;

public abstract class AbstractDao<T> {
	abstract void insert(T mongoCommitModel ) throws SQLException;
}
