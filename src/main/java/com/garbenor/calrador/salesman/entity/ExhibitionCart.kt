/*
 * Declares an empty class with no fields, members or constructor parameters.
 */
package com.garbenor.calrador.salesman.entity

class ExhibitionCart
