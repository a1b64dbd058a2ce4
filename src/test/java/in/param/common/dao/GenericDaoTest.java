/*
 * Integration tests that run the Person DAO against the in-memory H2 setup from Example, each test
 * checking one DAO method through saves and later reads. Most tests flush and clear the session
 * between writing and reading, so results come from database rows rather than cached objects. The
 * class-level @Transactional makes the Spring runner roll back each test, so every test starts
 * from an empty table.
 */
package in.param.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import in.param.example.Example;
import in.param.example.Person;
import in.param.exception.ApplicationException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.transaction.annotation.Transactional;

@RunWith(SpringRunner.class)
@ContextConfiguration(classes = Example.class)
@Transactional
public class GenericDaoTest {

	@Autowired
	private IGenericDao<Person, Long> dao;

	/**
	 * Returns the saved Person, whose id the tests read afterwards.
	 */
	private Person save(String name) throws ApplicationException {
		return dao.save(new Person(name));
	}

	/** Sends pending changes to the database and empties the session, so reads come from rows. */
	private void flushAndClear() {
		// Flush has to come first, because clearing first would drop the pending inserts or
		// deletes before they reach the database.
		dao.getSession().flush();
		dao.getSession().clear();
	}

	private static List<String> names(List<?> people) {
		// Takes List<?> so it accepts any of the DAO's list results, casting each element to
		// Person.
		return people.stream().map(p -> ((Person) p).name).collect(Collectors.toList());
	}

	@Test
	public void saveStoresTheEntityUnderItsNewId() throws Exception {
		Person alice = save("Alice");
		flushAndClear();
		assertEquals("Alice", dao.findById(alice.id).name);
	}

	@Test
	public void mergeReturnsThePersistentEntity() throws Exception {
		Person merged = dao.merge(new Person("Dora"));
		flushAndClear();
		assertEquals("Dora", dao.findById(merged.id).name);
	}

	@Test
	public void updateStoresADetachedEntitysState() throws Exception {
		Long id = save("Alice").id;
		flushAndClear();
		Person changed = new Person("Alicia");
		// A fresh object that carries an existing id stands for a detached entity, and update must
		// write its state over the stored row.
		changed.id = id;
		dao.update(changed);
		flushAndClear();
		assertEquals("Alicia", dao.findById(id).name);
	}

	@Test
	public void deleteByIdRemovesTheRow() throws Exception {
		Long id = save("Alice").id;
		flushAndClear();
		dao.delete(id);
		flushAndClear();
		assertNull(dao.findById(id));
	}

	@Test
	public void deleteOfAnEntityRemovesIt() throws Exception {
		Person alice = save("Alice");
		// The delete runs in the same session, with no flush between save and delete.
		dao.delete(alice);
		flushAndClear();
		assertEquals(0, dao.findAll().size());
	}

	@Test
	public void deleteOfAnUnknownIdOrOfNullDoesNothing() throws Exception {
		save("Alice");
		// Both calls are expected to return quietly, and the single saved row must survive.
		dao.delete(-1L);
		dao.delete((Person) null);
		flushAndClear();
		assertEquals(1, dao.findAll().size());
	}

	@Test
	public void findByIdGivesTheEntityOrNullForAnUnknownId() throws Exception {
		save("Alice");
		Long id = save("Bob").id;
		flushAndClear();
		assertEquals("Bob", dao.findById(id).name);
		assertNull(dao.findById(-1L));
	}

	@Test
	public void findAllListsEveryEntity() throws Exception {
		save("Alice");
		save("Bob");
		flushAndClear();
		assertEquals(Arrays.asList("Alice", "Bob"), names(dao.findAll()));
	}

	@Test
	public void findAllOfANamedQueryRunsIt() throws Exception {
		save("Carol");
		save("Alice");
		// There is no flushAndClear here, because the named query is expected to see the unflushed
		// saves.
		assertEquals(Arrays.asList("Alice", "Carol"), names(dao.findAll("Person.byName")));
	}

	@Test
	public void findAllWithLimitCutsTheNamedQuery() throws Exception {
		save("Carol");
		save("Alice");
		save("Bob");
		// Person.byName sorts Carol, Alice, Bob into Alice, Bob, Carol, and a limit of 2 keeps
		// Alice and Bob.
		assertEquals(Arrays.asList("Alice", "Bob"), names(dao.findAllWithLimit("Person.byName", 2)));
	}

	@Test
	public void findOneByPropertyGivesAMatchOrNull() throws Exception {
		save("Alice");
		save("Bob");
		assertEquals("Bob", dao.findOneByProperty("name", "Bob").name);
		assertNull(dao.findOneByProperty("name", "Zed"));
	}

	@Test
	public void findListByPropertyGivesEveryMatch() throws Exception {
		save("Alice");
		save("Bob");
		save("Alice");
		assertEquals(Arrays.asList("Alice", "Alice"), names(dao.findListByProperty("name", "Alice")));
	}

	@Test
	public void findListByPropertyGivesNullForNoMatch() throws Exception {
		save("Alice");
		// When nothing matches, null is expected rather than an empty list.
		assertNull(dao.findListByProperty("name", "Zed"));
	}

	@Test
	public void anEmptyPropertyDropsTheWhereClause() throws Exception {
		save("Alice");
		save("Bob");
		// With the property name empty or null, the value x is ignored: both rows come back, and
		// findOneByProperty still finds a person.
		assertEquals(2, dao.findListByProperty("", "x").size());
		assertNotNull(dao.findOneByProperty(null, "x"));
	}

	@Test
	public void aPersistenceFailureComesOutAsApplicationException() {
		// A Person without an id cannot be updated, and an unknown property breaks the query; each
		// failure is expected to come out wrapped in ApplicationException.
		assertEquals("Persistance Exception",
				assertThrows(ApplicationException.class, () -> dao.update(new Person("Alice"))).getMessage());
		assertThrows(ApplicationException.class, () -> dao.findOneByProperty("nosuch", "x"));
		assertThrows(ApplicationException.class, () -> dao.findListByProperty("nosuch", "x"));
	}
}
