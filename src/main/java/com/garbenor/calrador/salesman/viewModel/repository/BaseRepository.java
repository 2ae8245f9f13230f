/*
 * Empty base class that declares no members of its own.
 */
package com.garbenor.calrador.salesman.viewModel.repository;

public class BaseRepository {
}
