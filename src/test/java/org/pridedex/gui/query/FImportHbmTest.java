/*
 * Writes a small Hibernate mapping file holding one HQL query and one native SQL query, then reads
 * it back with FImportHbm.readNamedQueries. The resulting NamedQueryInfo list is checked in the
 * order the queries appear in the file. The HQL text is then split by
 * NamedQueryUtils.getQueryElements. Each element is reduced to its type number and trimmed
 * content, so the whole split compares as one string.
 */
package org.pridedex.gui.query;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pridedex.bean.query.NamedQueryInfo;
import org.pridedex.bean.query.QueryElement;
import org.pridedex.helper.NamedQueryUtils;

public class FImportHbmTest {

	/**
	 * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so the
	 * mapping file never outlives the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The named queries of a mapping (its DTD read offline) become the queries and elements that
	 * namedQueryBO saves.
	 */
	@Test
	public void readsTheNamedQueriesOfAMappingIntoQueryElements() throws Exception {
		File file = folder.newFile("Invoice.hbm.xml");
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		// The HQL sits in CDATA with newlines and spaces around it, which is why element contents
		// are trimmed below. The sql-query has no cacheable attribute, so its cached flag is
		// expected to be N.
		writer.write("<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE hibernate-mapping PUBLIC \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\"\n"
				+ " \"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">\n"
				+ "<hibernate-mapping package=\"org.example\">\n"
				+ " <class name=\"Invoice\"><id name=\"id\"/>\n"
				+ "  <query name=\"invoiceByNumber\" cacheable=\"true\"><![CDATA[\n"
				+ "   from Invoice i where i.number = :number order by i.id\n"
				+ "  ]]></query>\n"
				+ " </class>\n"
				+ " <sql-query name=\"invoiceCount\"><return-scalar column=\"n\" type=\"long\"/>"
				+ "select count(*) as n from invoice</sql-query>\n"
				+ "</hibernate-mapping>\n");
		// Closing flushes the writer; without it the reader could see an empty or partial file.
		writer.close();

		List<NamedQueryInfo> queries = FImportHbm.readNamedQueries(file);

		assertEquals(2, queries.size());
		// The first entry is the mapped query: it is tagged hql, and cacheable="true" turns into
		// the character Y.
		NamedQueryInfo hql = queries.get(0);
		assertEquals("invoiceByNumber hql Y", hql.getQueryName() + " " + hql.getQueryLanguage() + " "
				+ hql.getCached());
		NamedQueryInfo sql = queries.get(1);
		// The native text follows return-scalar with no whitespace around it, so it can be
		// compared untrimmed.
		assertEquals("invoiceCount sql N select count(*) as n from invoice", sql.getQueryName() + " "
				+ sql.getQueryLanguage() + " " + sql.getCached() + " " + sql.getQuery());

		List<String> elements = new ArrayList<String>();
		for (QueryElement element : NamedQueryUtils.getQueryElements(hql.getQuery())) {
			elements.add(element.getElementType() + ":" + element.getContent().trim());
		}
		// The split gives an element of type 0 holding only whitespace, then types 1, 2 and 5 for
		// the from, where and order by clauses; no element of type 3 or 4 appears for this query.
		assertEquals("[0:, 1:from Invoice i, 2:where i.number = :number, 5:order by i.id]",
				elements.toString());
	}
}
