/*
 * JPA entity with a generated id and a name, plus a named query returning everyone sorted by name.
 */
package in.param.example;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

/** The example's entity. */
@Entity
@NamedQuery(name = "Person.byName", query = "select p from Person p order by p.name")
public class Person {

	/**
	 * Stays null until the DAO saves the object.
	 */
	@Id
	@GeneratedValue
	public Long id;
	public String name;

	public Person() {
	}

	public Person(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Person " + id + " " + name;
	}
}
