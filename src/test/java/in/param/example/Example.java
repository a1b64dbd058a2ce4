/*
 * Builds the Spring context that the tests and main share: a Hibernate session factory over
 * in-memory H2 with Person mapped, a transaction manager on that factory, and a GenericDao for
 * Person. main opens one transaction by hand, saves three people, prints each DAO query's result,
 * then commits, and the try block closes the context.
 */
package in.param.example;

import in.param.common.dao.GenericDao;
import in.param.common.dao.IGenericDao;

import java.util.List;
import java.util.Properties;

import org.hibernate.SessionFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;

/** A caller's wiring of the DAO: Hibernate over in-memory H2, Spring autowiring the factory. */
@Configuration
public class Example {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs, instead of
		// dropping it when its last connection closes.
		factory.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1"));
		factory.setAnnotatedClasses(Person.class);
		Properties properties = new Properties();
		// Creates the Person table from the mapping at startup, so the database needs no schema
		// beforehand.
		properties.setProperty("hibernate.hbm2ddl.auto", "create");
		// Without it Hibernate 5.6 turns a query's QueryException into an IllegalArgumentException,
		// which GenericDao's catch of PersistenceException and HibernateException does not reach.
		properties.setProperty("hibernate.native_exception_handling_51_compliance", "true");
		factory.setHibernateProperties(properties);
		return factory;
	}

	@Bean
	public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
		return new HibernateTransactionManager(sessionFactory);
	}

	@Bean
	public GenericDao<Person, Long> personDao() {
		return new GenericDao<>(Person.class);
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.class)) {
			// The lookup uses the raw interface type, hence the suppressed unchecked warning; it
			// resolves because personDao is the only bean implementing it.
			IGenericDao<Person, Long> dao = context.getBean(IGenericDao.class);
			PlatformTransactionManager transactions = context.getBean(PlatformTransactionManager.class);
			// A null definition takes Spring's default transaction settings.
			TransactionStatus transaction = transactions.getTransaction(null);
			for (String name : new String[] { "Carol", "Alice", "Bob" }) {
				dao.save(new Person(name));
			}
			List<Person> all = dao.findAll();
			System.out.println("findAll: " + all);
			Long id = all.get(0).id;
			System.out.println("findById(" + id + "): " + dao.findById(id));
			System.out.println("findOneByProperty(name, Bob): " + dao.findOneByProperty("name", "Bob"));
			System.out.println("findListByProperty(name, Alice): " + dao.findListByProperty("name", "Alice"));
			System.out.println("findAll(Person.byName): " + dao.findAll("Person.byName"));
			// Prints Alice and Bob, because the query sorts by name and the limit keeps the first
			// two.
			System.out.println("findAllWithLimit(Person.byName, 2): " + dao.findAllWithLimit("Person.byName", 2));
			transactions.commit(transaction);
		}
	}
}
